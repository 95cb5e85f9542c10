package com.ellarix.apiclient.responses.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Description of a release returned by the API.
 */
@JsonClass(generateAdapter = true)
public data class Release(
    @Json(name = "version_name")
    val versionName: String,
    @Json(name = "version_code")
    val versionCode: Long,
    @Json(name = "release_notes")
    val releaseNotes: String?,
)
