/*
 * Converts Release to and from a JSON object with version_name, version_code and release_notes.
 * fromJson collects each recognised key into a local in any order, and throws if either required
 * field is absent or JSON null. release_notes may be missing or null. toJson writes the three keys
 * in a fixed order through the same three adapters.
 */
package com.ellarix.apiclient.responses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReleaseJsonAdapter(moshi: Moshi) : JsonAdapter<Release>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version_name", "version_code",
      "release_notes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "versionName")

  /**
   * This adapter is keyed on the primitive long type, while the boxed Long local in fromJson uses
   * null to mean the key has not been seen yet.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "versionCode")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "releaseNotes")

  /**
   * 29 = 21 for GeneratedJsonAdapter( + 7 for Release + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Release").append(')')
    }

  public override fun fromJson(reader: JsonReader): Release {
    var versionName: String? = null
    var versionCode: Long? = null
    var releaseNotes: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> versionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionName",
            "version_name", reader)
        1 -> versionCode = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode",
            "version_code", reader)
        // There is no null check here, so a JSON null leaves releaseNotes null, the same result as
        // an absent key.
        2 -> releaseNotes = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after endObject, so a missing one is reported after the
    // whole object has been consumed.
    return Release(
        versionName = versionName ?: throw Util.missingProperty("versionName", "version_name",
            reader),
        versionCode = versionCode ?: throw Util.missingProperty("versionCode", "version_code",
            reader),
        releaseNotes = releaseNotes
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Release?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version_name")
    stringAdapter.toJson(writer, value_.versionName)
    writer.name("version_code")
    longAdapter.toJson(writer, value_.versionCode)
    writer.name("release_notes")
    nullableStringAdapter.toJson(writer, value_.releaseNotes)
    writer.endObject()
  }
}
