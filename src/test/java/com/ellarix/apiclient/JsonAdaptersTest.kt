/*
 * Table-driven tests of the JSON adapters. Each Case holds a class, its JSON as a map, the value
 * expected from it and its required keys. Each map is written to text with a null-keeping adapter
 * and read back through the Moshi adapter for that class. The second test covers the fields
 * allowed to be null.
 */
package com.ellarix.apiclient

import com.ellarix.apiclient.request.LoginRequestBody
import com.ellarix.apiclient.responses.CheckScriptLicenseResponse
import com.ellarix.apiclient.responses.ErrorResponse
import com.ellarix.apiclient.responses.LoginResponse
import com.ellarix.apiclient.responses.ScriptDownloadLinkResponse
import com.ellarix.apiclient.responses.model.Release
import com.ellarix.apiclient.responses.model.Script
import com.ellarix.apiclient.responses.model.Subscription
import com.ellarix.apiclient.responses.model.User
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import unnamed.BigDecimalTypeAdapter
import java.math.BigDecimal

class JsonAdaptersTest {
    /**
     * required names the keys whose absence or null value must make reading fail. Any other key of
     * json is optional.
     */
    private class Case(val type: Class<*>, val json: Map<String, Any?>, val value: Any, vararg val required: String)

    // Built as CerealApiClient builds its Moshi.
    private val moshi = Moshi.Builder().add(BigDecimal::class.java, BigDecimalTypeAdapter()).build()
    /**
     * serializeNulls keeps null entries in the text. Without it, "key to null" would drop the key
     * and test a missing value instead.
     */
    private val anyJson = moshi.adapter(Any::class.java).serializeNulls()

    private val releaseJson = mapOf("version_name" to "1.1", "version_code" to 3L, "release_notes" to "Notes")
    private val draftJson = mapOf("version_name" to "2.0-beta", "version_code" to 4L, "release_notes" to "Draft")
    private val scriptJson = mapOf("public_identifier" to "id", "title" to "Title", "latest_release" to releaseJson,
        "latest_draft_release" to draftJson, "description_short" to "Short", "price" to "4.99")
    private val userJson = mapOf("name" to "Ada", "email" to "ada@example.com")
    private val release = Release("1.1", 3, "Notes")
    private val script = Script("id", "Title", release, Release("2.0-beta", 4, "Draft"), "Short", BigDecimal("4.99"))
    private val user = User("Ada", "ada@example.com")

    private val cases = listOf(
        Case(Release::class.java, releaseJson, release, "version_name", "version_code"),
        Case(Script::class.java, scriptJson, script, "public_identifier", "title", "description_short"),
        Case(User::class.java, userJson, user, "name", "email"),
        Case(Subscription::class.java, mapOf("script" to scriptJson), Subscription(script), "script"),
        Case(LoginResponse::class.java, mapOf("token" to "t", "user" to userJson), LoginResponse("t", user), "token", "user"),
        Case(ErrorResponse::class.java, mapOf("message" to "m", "errors" to listOf("e")), ErrorResponse("m", listOf("e")), "message"),
        Case(ScriptDownloadLinkResponse::class.java, mapOf("download_link" to "l"), ScriptDownloadLinkResponse("l"), "download_link"),
        Case(CheckScriptLicenseResponse::class.java, mapOf("licensed" to true), CheckScriptLicenseResponse(true), "licensed"),
        Case(LoginRequestBody::class.java, mapOf("email" to "e", "password" to "p", "device_name" to "d"),
            LoginRequestBody("e", "p", "d"), "email", "password", "device_name"),
    )

    @Test
    fun `each key reads into its field, unknown keys are skipped, required keys are neither missing nor null`() {
        for (case in cases) {
            // The adapter is looked up by class at runtime, so one loop serves every type.
            val adapter = moshi.adapter<Any>(case.type)
            // A list holding a nested null object makes skipValue skip nested structures, not only
            // plain values.
            val unknown = mapOf("unknown" to listOf(1, mapOf("nested" to null)))
            assertEquals(case.value, adapter.fromJson(anyJson.toJson(unknown + case.json)), case.type.name)
            for (key in case.required) {
                // Removing a required key must hit missingProperty, whose message starts with
                // "Required value" and names the key in quotes.
                val missing = assertThrows<JsonDataException> { adapter.fromJson(anyJson.toJson(case.json - key)) }
                assertTrue(missing.message!!.startsWith("Required value") && "'$key'" in missing.message!!, missing.message)
                // Setting it to null hits unexpectedNull instead, and only the key's presence in
                // the message is checked.
                val nulled = assertThrows<JsonDataException> { adapter.fromJson(anyJson.toJson(case.json + (key to null))) }
                assertTrue(key in nulled.message!!, nulled.message)
            }
        }
    }

    @Test
    fun `optional values may be null`() {
        // The null cases are the release notes inside the latest release, the draft release and
        // the price.
        val json = scriptJson + mapOf("latest_release" to releaseJson + ("release_notes" to null),
            "latest_draft_release" to null, "price" to null)
        assertEquals(script.copy(latestRelease = release.copy(releaseNotes = null), latestDraftRelease = null, price = null),
            moshi.adapter(Script::class.java).fromJson(anyJson.toJson(json)))
        // A literal JSON null for errors must read as null, not as an empty list.
        assertEquals(ErrorResponse("m", null), moshi.adapter(ErrorResponse::class.java).fromJson("""{"message":"m","errors":null}"""))
    }
}
