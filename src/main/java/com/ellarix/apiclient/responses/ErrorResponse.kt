/*
 * Error reply made of a required message and an optional list of error strings.
 */
package com.ellarix.apiclient.responses

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class ErrorResponse(
    val message: String,
    val errors: List<String>?
)
