/*
 * Converts LoginRequestBody to and from a JSON object with three string fields. fromJson reads the
 * keys in any order and matches each against options to fill one slot. It builds the body only
 * after endObject, so every field is checked once, at the end. toJson writes the keys back in a
 * fixed order through one shared string adapter. A null field value, a missing key or a null body
 * raises an exception in either direction.
 */
package com.ellarix.apiclient.request

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * ```
 * {"email":"","password":"","device_name":""}
 * ```
 */
public class LoginRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginRequestBody>() {
    /**
     * Index order here must match the branches in fromJson: 0 email, 1 password, 2 device_name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
        "password",
        "device_name",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    public override fun toString(): String = "GeneratedJsonAdapter(LoginRequestBody)"

    public override fun fromJson(reader: JsonReader): LoginRequestBody {
        var email: String? = null
        var password: String? = null
        var deviceName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three fields throws at once instead of being stored;
                // if a key repeats, the last value wins.
                0 -> email = stringAdapter.fromJson(reader) ?: throw unexpectedNull("email", "email", reader)
                1 -> password = stringAdapter.fromJson(reader) ?: throw unexpectedNull("password", "password", reader)
                2 -> deviceName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("deviceName", "device_name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are caught here: for example {"email":"a","password":"b"} throws a
        // missing-property error for device_name.
        return LoginRequestBody(
            email = email ?: throw missingProperty("email", "email", reader),
            password = password ?: throw missingProperty("password", "password", reader),
            deviceName = deviceName ?: throw missingProperty("deviceName", "device_name", reader)
        )
    }

    /**
     * Output key order is always email, password, device_name, whatever order the input had.
     */
    public override fun toJson(writer: JsonWriter, value: LoginRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("device_name")
        stringAdapter.toJson(writer, value.deviceName)
        writer.endObject()
    }
}
