/*
 * Converts LoginResponse to and from a JSON object that holds a token string and a nested user
 * object. fromJson reads both keys in any order, skips any others, and builds the response only
 * after endObject, once both values are known. toJson writes token, then user.
 */
package com.ellarix.apiclient.responses

import com.ellarix.apiclient.responses.model.User
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * ```
 * {"token":"","user":{...}}
 * ```
 */
public class LoginResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token",
        "user",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    /**
     * Parsing of the nested object is handed to whatever adapter Moshi supplies for User, so the
     * rules for its fields live there.
     */
    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

    public override fun toString(): String = "GeneratedJsonAdapter(LoginResponse)"

    public override fun fromJson(reader: JsonReader): LoginResponse {
        var token: String? = null
        var user: User? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token", "token", reader)
                // A null token or user throws at once. userAdapter consumes the whole nested user
                // value before the loop moves to the next key.
                1 -> user = userAdapter.fromJson(reader) ?: throw unexpectedNull("user", "user", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys throw here: for example {"token":"t"} fails on user.
        return LoginResponse(
            token = token ?: throw missingProperty("token", "token", reader),
            user = user ?: throw missingProperty("user", "user", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: LoginResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
