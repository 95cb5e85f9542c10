package com.ellarix.apiclient.responses

import unnamed.GenerateAdapter

/**
 * errors may be absent or null; message is always required.
 */
@GenerateAdapter(generateAdapter = true) data class ErrorResponse(
    val message: String,
    val errors: List<String>?
)
