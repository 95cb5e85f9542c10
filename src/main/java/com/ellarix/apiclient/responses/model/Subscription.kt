package com.ellarix.apiclient.responses.model

import com.squareup.moshi.JsonClass

/**
 * A subscription of the signed-in user to a script.
 */
@JsonClass(generateAdapter = true)
public data class Subscription(
    val script: Script,
)
