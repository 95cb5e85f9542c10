package com.ellarix.apiclient.responses

import com.ellarix.apiclient.responses.model.User
import unnamed.JsonUtil.missingProperty
import unnamed.JsonUtil.unexpectedNull
import unnamed.Reader
import unnamed.Registry
import unnamed.TypeAdapter
import unnamed.Writer

/**
 * ```
 * {"token":"","user":{...}}
 * ```
 */
public class LoginResponseJsonAdapter(
    moshi: Registry,
) : TypeAdapter<LoginResponse>() {
    private val options: Reader.Options = Reader.Options.of(
        "token",
        "user",
    )

    private val stringAdapter: TypeAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    /**
     * The nested user object is parsed by the registry's adapter for User.
     */
    private val userAdapter: TypeAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

    public override fun toString(): String = "GeneratedJsonAdapter(LoginResponse)"

    public override fun read(reader: Reader): LoginResponse {
        var token: String? = null
        var user: User? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.read(reader) ?: throw unexpectedNull("token", "token", reader)
                // A null user value fails here; a missing one fails after endObject.
                1 -> user = userAdapter.read(reader) ?: throw unexpectedNull("user", "user", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the name and its whole value, nested objects included, so the loop
                    // stays aligned.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run token first, so a body missing both reports token.
        return LoginResponse(
            token = token ?: throw missingProperty("token", "token", reader),
            user = user ?: throw missingProperty("user", "user", reader)
        )
    }

    public override fun write(writer: Writer, value: LoginResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.write(writer, value.token)
        writer.name("user")
        userAdapter.write(writer, value.user)
        writer.endObject()
    }
}
