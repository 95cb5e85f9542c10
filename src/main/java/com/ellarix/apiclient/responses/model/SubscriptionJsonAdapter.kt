/*
 * Reads and writes a Subscription as a JSON object with a single "script" key. The nested value
 * goes to the Script adapter taken from the given Moshi. fromJson loops over keys until the object
 * ends, so key order does not matter. An unknown key is skipped whole. A missing or null script
 * raises JsonDataException.
 */
package com.ellarix.apiclient.responses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<Subscription>() {
  private val options: JsonReader.Options = JsonReader.Options.of("script")

  private val scriptAdapter: JsonAdapter<Script> = moshi.adapter<Script>(Script::class.java,
      emptySet(), "script")

  public override fun toString(): String = "GeneratedJsonAdapter(Subscription)"

  public override fun fromJson(reader: JsonReader): Subscription {
    var script: Script? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any other key. If "script" repeats,
      // the last value wins.
      when (reader.selectName(options)) {
        0 -> script = scriptAdapter.fromJson(reader) ?: throw Util.unexpectedNull("script", "script",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only after the whole object is read, so unknown keys after the script
    // are still consumed.
    return Subscription(
        script = script ?: throw Util.missingProperty("script", "script", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Subscription?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("script")
    scriptAdapter.toJson(writer, value_.script)
    writer.endObject()
  }
}
