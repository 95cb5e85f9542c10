/*
 * Successful login reply carrying an auth token and a nested User object.
 */
package com.ellarix.apiclient.responses

import com.ellarix.apiclient.responses.model.User
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class LoginResponse(
    val token: String,
    val user: User
)
