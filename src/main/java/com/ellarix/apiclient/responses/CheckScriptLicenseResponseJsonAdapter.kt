package com.ellarix.apiclient.responses

import unnamed.JsonUtil.missingProperty
import unnamed.JsonUtil.unexpectedNull
import unnamed.Reader
import unnamed.Registry
import unnamed.TypeAdapter
import unnamed.Writer

/**
 * ```
 * {"licensed":true}
 * ```
 */
public class CheckScriptLicenseResponseJsonAdapter(
    moshi: Registry,
) : TypeAdapter<CheckScriptLicenseResponse>() {
    private val options: Reader.Options = Reader.Options.of(
        "licensed",
    )

    /**
     * Primitive boolean type, matching the non-null Kotlin Boolean field.
     */
    private val booleanAdapter: TypeAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "isLicensed")

    public override fun toString(): String = "GeneratedJsonAdapter(CheckScriptLicenseResponse)"

    public override fun read(reader: Reader): CheckScriptLicenseResponse {
        // Boxed and nullable so an absent licensed key can be told apart from false.
        var isLicensed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for licensed is rejected rather than read as false.
                0 -> isLicensed = booleanAdapter.read(reader) ?: throw unexpectedNull("isLicensed", "licensed",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body without licensed throws missingProperty instead of defaulting to false.
        return CheckScriptLicenseResponse(
            isLicensed = isLicensed ?: throw missingProperty("isLicensed", "licensed", reader)
        )
    }

    public override fun write(writer: Writer, value: CheckScriptLicenseResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("licensed")
        booleanAdapter.write(writer, value.isLicensed)
        writer.endObject()
    }
}
