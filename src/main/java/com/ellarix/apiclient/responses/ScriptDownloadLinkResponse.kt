/*
 * Reply holding one download link, read from the download_link JSON key.
 */
package com.ellarix.apiclient.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class ScriptDownloadLinkResponse(
    @Json(name = "download_link") val downloadLink: String
)
