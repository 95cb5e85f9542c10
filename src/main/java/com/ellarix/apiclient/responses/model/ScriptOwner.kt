package com.ellarix.apiclient.responses.model

import unnamed.JsonClass

@JsonClass(generateAdapter = true)
public data class ScriptOwner(
    public val name: String,
)
