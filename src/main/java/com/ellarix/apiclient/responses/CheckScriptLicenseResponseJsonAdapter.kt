/*
 * Reads and writes CheckScriptLicenseResponse as a one-key JSON object. fromJson collects the
 * licensed flag, skips every other key, and builds the response after endObject. toJson writes
 * that single key back.
 */
package com.ellarix.apiclient.responses

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * ```
 * {"licensed":true}
 * ```
 */
public class CheckScriptLicenseResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckScriptLicenseResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "licensed",
    )

    /**
     * Asks Moshi for the primitive boolean adapter; javaPrimitiveType is non-null for Boolean, so
     * the !! cannot fail.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "isLicensed")

    public override fun toString(): String = "GeneratedJsonAdapter(CheckScriptLicenseResponse)"

    public override fun fromJson(reader: JsonReader): CheckScriptLicenseResponse {
        var isLicensed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected rather than read as false, so {"licensed":null} throws.
                0 -> isLicensed = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isLicensed", "licensed",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without licensed, such as {}, throws here instead of defaulting to false.
        return CheckScriptLicenseResponse(
            isLicensed = isLicensed ?: throw missingProperty("isLicensed", "licensed", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: CheckScriptLicenseResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("licensed")
        booleanAdapter.toJson(writer, value.isLicensed)
        writer.endObject()
    }
}
