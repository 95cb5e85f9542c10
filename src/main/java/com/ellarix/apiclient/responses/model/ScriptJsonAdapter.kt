/*
 * Converts Script to and from a JSON object with six keys. The two nested release objects go
 * through the Release adapter obtained from Moshi, and price goes through whichever BigDecimal
 * adapter that Moshi instance supplies. fromJson reads keys in any order into locals and skips
 * unknown ones. It requires public_identifier, title and description_short to be present and
 * non-null, while both releases and price may be absent or null. toJson calls name for all six
 * keys in one fixed order.
 */
package com.ellarix.apiclient.responses.model

import java.math.BigDecimal
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ScriptJsonAdapter(moshi: Moshi) : JsonAdapter<Script>() {
  private val options: JsonReader.Options = JsonReader.Options.of("public_identifier", "title",
      "latest_release", "latest_draft_release", "description_short", "price")

  /**
   * This one String adapter is shared by publicIdentifier, title and shortDescription, though the
   * lookup names only the first of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "publicIdentifier")

  /**
   * Shared by latest_release and latest_draft_release, so both nested objects are parsed with
   * identical rules.
   */
  private val nullableReleaseAdapter: JsonAdapter<Release?> =
      moshi.adapter<Release?>(Release::class.java, emptySet(), "latestRelease")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(), "price")

  /**
   * 28 = 21 for GeneratedJsonAdapter( + 6 for Script + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Script").append(')')
    }

  public override fun fromJson(reader: JsonReader): Script {
    var publicIdentifier: String? = null
    var title: String? = null
    var latestRelease: Release? = null
    var latestDraftRelease: Release? = null
    var shortDescription: String? = null
    var price: BigDecimal? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> publicIdentifier = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("publicIdentifier", "public_identifier", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // There is no null check here, so a JSON null and an absent key both leave the release
        // null, and a repeated key overwrites the earlier value.
        2 -> latestRelease = nullableReleaseAdapter.fromJson(reader)
        3 -> latestDraftRelease = nullableReleaseAdapter.fromJson(reader)
        4 -> shortDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("shortDescription", "description_short", reader)
        5 -> price = nullableBigDecimalAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"A","description_short":"B"} fails here on public_identifier, the
    // first required field checked.
    return Script(
        publicIdentifier = publicIdentifier ?: throw Util.missingProperty("publicIdentifier",
            "public_identifier", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        latestRelease = latestRelease,
        latestDraftRelease = latestDraftRelease,
        shortDescription = shortDescription ?: throw Util.missingProperty("shortDescription",
            "description_short", reader),
        price = price
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Script?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("public_identifier")
    stringAdapter.toJson(writer, value_.publicIdentifier)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("latest_release")
    nullableReleaseAdapter.toJson(writer, value_.latestRelease)
    writer.name("latest_draft_release")
    nullableReleaseAdapter.toJson(writer, value_.latestDraftRelease)
    writer.name("description_short")
    stringAdapter.toJson(writer, value_.shortDescription)
    writer.name("price")
    nullableBigDecimalAdapter.toJson(writer, value_.price)
    writer.endObject()
  }
}
