/*
 * A login request made of email, password and device name, with deviceName keyed as device_name in
 * JSON.
 */
package com.ellarix.apiclient.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class LoginRequestBody(
    val email: String,
    val password: String,
    @Json(name = "device_name") val deviceName: String
)
