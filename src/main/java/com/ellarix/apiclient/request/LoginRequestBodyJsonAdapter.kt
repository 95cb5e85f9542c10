package com.ellarix.apiclient.request

import unnamed.JsonUtil.missingProperty
import unnamed.JsonUtil.unexpectedNull
import unnamed.Reader
import unnamed.Registry
import unnamed.TypeAdapter
import unnamed.Writer

/**
 * ```
 * {"email":"","password":"","device_name":""}
 * ```
 */
public class LoginRequestBodyJsonAdapter(
    moshi: Registry,
) : TypeAdapter<LoginRequestBody>() {
    /**
     * Index order here must match the branches in read: 0 email, 1 password, 2 device_name.
     */
    private val options: Reader.Options = Reader.Options.of(
        "email",
        "password",
        "device_name",
    )

    /**
     * One String adapter serves all three fields, since each is a non-null String.
     */
    private val stringAdapter: TypeAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    public override fun toString(): String = "GeneratedJsonAdapter(LoginRequestBody)"

    public override fun read(reader: Reader): LoginRequestBody {
        var email: String? = null
        var password: String? = null
        var deviceName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with the JSON name; an absent key is caught
                // only after endObject.
                0 -> email = stringAdapter.read(reader) ?: throw unexpectedNull("email", "email", reader)
                1 -> password = stringAdapter.read(reader) ?: throw unexpectedNull("password", "password", reader)
                2 -> deviceName = stringAdapter.read(reader) ?: throw unexpectedNull("deviceName", "device_name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three keys are required; any still unset after the object ends throws
        // missingProperty.
        return LoginRequestBody(
            email = email ?: throw missingProperty("email", "email", reader),
            password = password ?: throw missingProperty("password", "password", reader),
            deviceName = deviceName ?: throw missingProperty("deviceName", "device_name", reader)
        )
    }

    public override fun write(writer: Writer, value: LoginRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.write(writer, value.email)
        writer.name("password")
        stringAdapter.write(writer, value.password)
        writer.name("device_name")
        stringAdapter.write(writer, value.deviceName)
        writer.endObject()
    }
}
