/*
 * Holds one name string, and @JsonClass requests a Moshi adapter for it.
 */
package com.ellarix.apiclient.responses.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ScriptOwner(
    public val name: String,
)
