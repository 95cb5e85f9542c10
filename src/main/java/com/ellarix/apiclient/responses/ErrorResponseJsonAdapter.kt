package com.ellarix.apiclient.responses

import unnamed.GenericTypes.newParameterizedType
import unnamed.JsonUtil.missingProperty
import unnamed.JsonUtil.unexpectedNull
import unnamed.Reader
import unnamed.Registry
import unnamed.TypeAdapter
import unnamed.Writer

/**
 * ```
 * {"message":"","errors":[""]}
 * ```
 */
public class ErrorResponseJsonAdapter(
    moshi: Registry,
) : TypeAdapter<ErrorResponse>() {
    private val options: Reader.Options = Reader.Options.of(
        "message",
        "errors",
    )

    /**
     * Non-null String adapter, used only for message.
     */
    private val stringAdapter: TypeAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Nullable adapter, so errors accepts JSON null and keeps it as null.
     */
    private val nullableListOfStringAdapter: TypeAdapter<List<String>?> =
            moshi.adapter(newParameterizedType(List::class.java, String::class.java), emptySet(), "errors")

    public override fun toString(): String = "GeneratedJsonAdapter(ErrorResponse)"

    public override fun read(reader: Reader): ErrorResponse {
        var message: String? = null
        var errors: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = stringAdapter.read(reader) ?: throw unexpectedNull("message", "message", reader)
                // No null check here, unlike message; a missing or null errors key both yield
                // null.
                1 -> errors = nullableListOfStringAdapter.read(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only message is required; errors passes through as null when not sent.
        return ErrorResponse(
            message = message ?: throw missingProperty("message", "message", reader),
            errors = errors
        )
    }

    public override fun write(writer: Writer, value: ErrorResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.write(writer, value.message)
        writer.name("errors")
        nullableListOfStringAdapter.write(writer, value.errors)
        writer.endObject()
    }
}
