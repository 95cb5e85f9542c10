/*
 * Stand-in for the marketplace API, which can't be had here: a server on 127.0.0.1 that answers
 * CerealApiClient's calls from the users and scripts of a data file (stubs/marketplace.json) and
 * signs every API answer with an RSA key pair that it makes at start. Its subscriptions are a
 * billing stand-in that only subscribe() fills; its licence check always answers false.
 */
package stubs

import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

typealias JsonObject = Map<String, Any?>

@Suppress("UNCHECKED_CAST")
class MarketplaceStub(dataFile: File) : Dispatcher(), Closeable {
    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val data = wholeNumbers(json.fromJson(dataFile.readText())) as JsonObject
    private val users = data["users"] as List<JsonObject>
    private val scripts = data["scripts"] as List<JsonObject>
    private val sessions = ConcurrentHashMap<String, JsonObject>()
    private val subscriptions = ConcurrentHashMap<String, List<JsonObject>>()
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val server = MockWebServer().also {
        it.dispatcher = this
        it.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    val url = "http://127.0.0.1:${server.port}/"
    val publicKey: String = "-----BEGIN PUBLIC KEY-----\n" +
            Base64.getMimeEncoder().encodeToString(keys.public.encoded) + "\n-----END PUBLIC KEY-----"

    /** Adds a subscription of the user to the script, as a purchase would. */
    fun subscribe(email: String, publicIdentifier: String) {
        val script = scripts.first { it["public_identifier"] == publicIdentifier }
        subscriptions.merge(email, listOf(script)) { old, new -> old + new }
    }

    /** Ends the session of the token, as an expiry would. */
    fun revoke(token: String) {
        sessions.remove(token)
    }

    override fun close() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.pathSegments
        if (path.size == 3 && path[0] == "files") {
            val file = file(path[1], path[2]) ?: return MockResponse().setResponseCode(404)
            return MockResponse().setBody(file)
        }
        val (code, answer) = if (path.firstOrNull() == "api") answer(request, path.drop(1))
        else 404 to mapOf("message" to "Not found.")
        val body = json.toJson(answer)
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(keys.private)
            update((request.getHeader("X-Script-Salt") ?: "").toByteArray())
            update(body.toByteArray())
            Base64.getEncoder().encodeToString(sign())
        }
        return MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setHeader("X-Signature", signature).setBody(body)
    }

    private fun answer(request: RecordedRequest, path: List<String>): Pair<Int, Any> {
        if (request.method == "POST" && path == listOf("auth", "token")) return login(request)
        val user = request.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }
            ?.let { sessions[it.removePrefix("Bearer ")] }
            ?: return 401 to mapOf("message" to "Unauthenticated.")
        return when {
            path == listOf("me") -> 200 to profile(user)
            path == listOf("subscription", "me") ->
                200 to subscriptions[user["email"]].orEmpty().map { mapOf("script" to fields(it)) }
            path == listOf("script", "myteam") -> 200 to scripts.filter { it["team"] == user["team"] }.map(::fields)
            path.size == 3 && path[0] == "script" && path[2] == "download" -> {
                val versionCode = request.requestUrl!!.queryParameter("version_code")
                if (file(path[1], versionCode) == null) 404 to mapOf("message" to "No such script or version.")
                else 200 to mapOf("download_link" to "${url}files/${path[1]}/$versionCode")
            }
            path.size == 3 && path[0] == "script" && path[2] == "verify_license" -> 200 to mapOf("licensed" to false)
            else -> 404 to mapOf("message" to "Not found.")
        }
    }

    private fun login(request: RecordedRequest): Pair<Int, Any> {
        if (request.getHeader("Content-Type")?.startsWith("application/json") != true)
            return 415 to mapOf("message" to "Unsupported media type.")
        val body = runCatching { json.fromJson(request.body.readUtf8()) as JsonObject }.getOrNull().orEmpty()
        val missing = listOf("email", "password", "device_name").filter { (body[it] as? String).isNullOrEmpty() }
        if (missing.isNotEmpty())
            return 422 to mapOf("message" to "The given data was invalid.",
                "errors" to missing.map { "The ${it.replace('_', ' ')} field is required." })
        val user = users.firstOrNull { it["email"] == body["email"] && it["password"] == body["password"] }
            ?: return 422 to mapOf("message" to "These credentials do not match our records.")
        val token = ByteArray(20).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        sessions[token] = user
        return 200 to mapOf("token" to token, "user" to profile(user))
    }

    private fun file(publicIdentifier: String, versionCode: String?): String? =
        (scripts.firstOrNull { it["public_identifier"] == publicIdentifier }?.get("files") as JsonObject?)
            ?.get(versionCode) as String?

    /** The JSON fields of a user, without the stub's own password and team. */
    private fun profile(user: JsonObject): JsonObject = user.filterKeys { it == "name" || it == "email" }

    /** The JSON fields of a script, without the stub's own team and files. */
    private fun fields(script: JsonObject): JsonObject = script - "team" - "files"

    /** Moshi reads every JSON number as a double; whole ones go back out as whole numbers. */
    private fun wholeNumbers(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.mapValues { wholeNumbers(it.value) }
        is List<*> -> value.map(::wholeNumbers)
        else -> value
    }
}
