package com.ellarix.apiclient.request

import unnamed.FieldName
import unnamed.GenerateAdapter

/**
 * Serialized with device_name as the JSON key for deviceName.
 */
@GenerateAdapter(generateAdapter = true) data class LoginRequestBody(
    val email: String,
    val password: String,
    @FieldName(name = "device_name") val deviceName: String
)
