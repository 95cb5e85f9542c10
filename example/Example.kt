/*
 * Runs the client once against a local stub server from the command line: it logs in with the
 * email and optional password given as arguments, prints the user, subscriptions and team scripts,
 * and for each script that has a latest release prints its download link, file text and licence
 * answer. It then logs out. All calls run inside one runBlocking, and the two API exception types
 * are printed instead of thrown. The stub is closed before the process exits with status 0.
 */
package example

import com.ellarix.apiclient.request.LoginRequestBody
import com.ellarix.apiclient.responses.CheckScriptLicenseResponse
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import stubs.MarketplaceStub
import unnamed.AsyncStringApi
import unnamed.CerealApiClient
import unnamed.DetailedException
import unnamed.UnauthenticatedException
import java.io.File
import java.util.UUID
import kotlin.system.exitProcess

/** The caller's token store: here it keeps the token in memory. */
class MemoryStore(private var value: String? = null) : AsyncStringApi {
    /**
     * The overload without an argument reads the token and the one with an argument writes it, so
     * a null argument empties the store.
     */
    override suspend fun fetch(): String? = value
    override suspend fun fetch(value: String?) {
        this.value = value
    }
}

/** Runs every job of CerealApiClient against the marketplace stand-in: EMAIL PASSWORD [log]. */
fun main(args: Array<String>) {
    val stub = MarketplaceStub(File("stubs/marketplace.json"))
    val client = CerealApiClient(
        url = stub.url, publicKey = stub.publicKey, tokenStore = MemoryStore(), reserved = "",
        logging = args.getOrNull(2) == "log",
    )
    val licenseAdapter = Moshi.Builder().build().adapter(CheckScriptLicenseResponse::class.java)
    runBlocking {
        try {
            // args[0] is required. A missing password becomes "", which the stub answers with 422
            // and "The password field is required.", and that is printed through the
            // DetailedException branch.
            client.login(LoginRequestBody(args[0], args.getOrElse(1) { "" }, deviceName = "example"))
            println("User: ${client.getUser()}")
            println("Subscriptions: ${client.getSubscriptions()}")
            for (script in client.getScripts()) {
                println("Script: $script")
                // A script without a latest release skips the link, download and licence steps.
                val release = script.latestRelease ?: continue
                println("Link: ${client.getScriptDownloadLink(script.publicIdentifier, release.versionCode).downloadLink}")
                val text = client.downloadScript(script.publicIdentifier, release.versionCode).reader().use { it.readText() }
                println("File: $text")
                // A new random salt is used on each call. The raw response must be closed, and use
                // does that after its body is read.
                client.verifyLicense(script.publicIdentifier, UUID.randomUUID().toString()).use {
                    println("License: ${it.code} ${licenseAdapter.fromJson(it.body!!.source())}")
                }
            }
            println("Logged in: ${client.isLoggedIn()}")
            client.logout()
            println("Logged in: ${client.isLoggedIn()}")
        } catch (e: DetailedException) {
            // errors may be null, and orEmpty then prints only the message.
            println("${e.message} ${e.errors.orEmpty().joinToString(" ")}")
        } catch (e: UnauthenticatedException) {
            println(e.message)
        }
    }
    stub.close()
    exitProcess(0)
}
