package com.ellarix.apiclient.responses

import com.ellarix.apiclient.responses.model.User
import unnamed.GenerateAdapter

/**
 * Both token and user are required; neither may be null in JSON.
 */
@GenerateAdapter(generateAdapter = true) data class LoginResponse(
    val token: String,
    val user: User
)
