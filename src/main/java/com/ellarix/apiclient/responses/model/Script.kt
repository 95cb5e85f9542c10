package com.ellarix.apiclient.responses.model

import java.math.BigDecimal
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Description of a script json item returned by the API.
 *
 * @param publicIdentifier String identifier for the script.
 * @param title The script's title.
 * @param latestRelease Information on the latest release, if one exists.
 * @param latestDraftRelease Information on the latest draft release, if one exists.
 * @param shortDescription Short description of the script.
 * @param price The script's price, if any.
 */
@JsonClass(generateAdapter = true)
public data class Script(
    @Json(name = "public_identifier")
    val publicIdentifier: String,
    val title: String,
    @Json(name = "latest_release")
    val latestRelease: Release?,
    @Json(name = "latest_draft_release")
    val latestDraftRelease: Release?,
    @Json(name = "description_short")
    val shortDescription: String,
    val price: BigDecimal?,
)
