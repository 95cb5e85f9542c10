package com.ellarix.apiclient.responses

import unnamed.FieldName
import unnamed.GenerateAdapter

/**
 * Maps the JSON key download_link to downloadLink.
 */
@GenerateAdapter(generateAdapter = true) data class ScriptDownloadLinkResponse(
    @FieldName(name = "download_link") val downloadLink: String
)
