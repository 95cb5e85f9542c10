/*
 * Converts ErrorResponse to and from JSON, where message is required and errors may be absent or
 * null. fromJson fills the two slots as their keys appear, skips unknown keys, and builds the
 * response after endObject. toJson writes message, then errors.
 */
package com.ellarix.apiclient.responses

import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * ```
 * {"message":"","errors":[""]}
 * ```
 */
public class ErrorResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message",
        "errors",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * The list adapter is built from the parameterized type List<String>, and it is the only
     * adapter here whose null result is accepted.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(newParameterizedType(List::class.java, String::class.java), emptySet(), "errors")

    public override fun toString(): String = "GeneratedJsonAdapter(ErrorResponse)"

    public override fun fromJson(reader: JsonReader): ErrorResponse {
        var message: String? = null
        var errors: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = stringAdapter.fromJson(reader) ?: throw unexpectedNull("message", "message", reader)
                // There is no null check here, so a JSON null and a missing key both leave errors
                // null. A later duplicate "errors":null overwrites an earlier list.
                1 -> errors = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only message can fail at this point: for example {"errors":["x"]} throws a
        // missing-property error.
        return ErrorResponse(
            message = message ?: throw missingProperty("message", "message", reader),
            errors = errors
        )
    }

    public override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("errors")
        // With Moshi's default writer settings, a null errors value drops the whole name/value
        // pair, so the output holds only message.
        nullableListOfStringAdapter.toJson(writer, value.errors)
        writer.endObject()
    }
}
