/*
 * Converts ScriptDownloadLinkResponse to and from a JSON object holding one download_link string.
 * fromJson walks the keys, keeps the last download_link value, and skips any other key along with
 * its value. toJson writes that single key back.
 */
package com.ellarix.apiclient.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ScriptDownloadLinkResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ScriptDownloadLinkResponse>() {
  /**
   * selectName returns the index of the matching entry, so 0 means download_link and -1 means any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("download_link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "downloadLink")

  /**
   * A capacity of 48 is the exact length: 21 characters for GeneratedJsonAdapter(, 26 for the
   * class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ScriptDownloadLinkResponse").append(')')
    }

  public override fun fromJson(reader: JsonReader): ScriptDownloadLinkResponse {
    var downloadLink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here instead of being stored, so a null key and an absent
        // key fail with different messages.
        0 -> downloadLink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadLink",
            "download_link", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScriptDownloadLinkResponse(
        downloadLink = downloadLink ?: throw Util.missingProperty("downloadLink", "download_link",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ScriptDownloadLinkResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("download_link")
    stringAdapter.toJson(writer, value_.downloadLink)
    writer.endObject()
  }
}
