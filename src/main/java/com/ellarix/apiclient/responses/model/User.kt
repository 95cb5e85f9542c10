package com.ellarix.apiclient.responses.model

import com.squareup.moshi.JsonClass

/**
 * The signed-in user returned by the API.
 */
@JsonClass(generateAdapter = true)
public data class User(
    val name: String,
    val email: String,
)
