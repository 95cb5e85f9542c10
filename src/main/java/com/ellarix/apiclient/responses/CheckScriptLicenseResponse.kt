package com.ellarix.apiclient.responses

import unnamed.FieldName
import unnamed.GenerateAdapter

/**
 * Reads the JSON key licensed into isLicensed; the key is required.
 */
@GenerateAdapter(generateAdapter = true) data class CheckScriptLicenseResponse(
    @FieldName(name = "licensed") val isLicensed: Boolean
)
