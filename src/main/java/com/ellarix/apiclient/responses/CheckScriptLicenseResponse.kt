/*
 * Reply to a license check, where the JSON key licensed maps to isLicensed.
 */
package com.ellarix.apiclient.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class CheckScriptLicenseResponse(
    @Json(name = "licensed") val isLicensed: Boolean
)
