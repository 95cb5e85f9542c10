/*
 * End-to-end tests of CerealApiClient against one local stub server shared by the whole class.
 * Each test builds its own client and MemoryStore. A token moves between clients only through a
 * store they share. The stub's sessions and subscriptions persist across tests, so a test that
 * revokes or subscribes changes state seen later.
 */
package unnamed

import com.ellarix.apiclient.request.LoginRequestBody
import com.ellarix.apiclient.responses.CheckScriptLicenseResponse
import com.ellarix.apiclient.responses.model.User
import com.squareup.moshi.Moshi
import example.MemoryStore
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import stubs.MarketplaceStub
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.PrintStream
import java.math.BigDecimal

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CerealApiClientTest {
    private val stub = MarketplaceStub(File("stubs/marketplace.json"))
    private val ada = User("Ada Lovelace", "ada@example.com")

    @AfterAll
    fun stop() = stub.close()

    private fun client(store: AsyncStringApi, publicKey: String = stub.publicKey, logging: Boolean = false) =
        CerealApiClient(url = stub.url, publicKey = publicKey, tokenStore = store, reserved = "", logging = logging)

    /**
     * Logs in with credentials that the stub's data file accepts.
     */
    private suspend fun loggedIn(store: MemoryStore = MemoryStore()) =
        client(store).apply { login(LoginRequestBody("ada@example.com", "engine-1843", "test")) }

    @Test
    fun `login hands the token to the store and keeps the user`() = runBlocking {
        val store = MemoryStore()
        val client = loggedIn(store)
        val token = store.fetch()!!
        // After revoking, the session is gone, so any call to the server would be refused. getUser
        // passing therefore shows the user was kept from the login answer.
        stub.revoke(token)
        assertEquals(ada, client.getUser())
    }

    @Test
    fun `a new client restores the stored token and reads the user from me`() = runBlocking {
        val store = MemoryStore()
        loggedIn(store)
        // The new client never logs in. It must pick up the token from the shared store and load
        // the user from the me endpoint.
        val restored = client(store)
        assertTrue(restored.isLoggedIn())
        assertEquals(ada, restored.getUser())
    }

    @Test
    fun `logout clears the store`() = runBlocking {
        val store = MemoryStore()
        val client = loggedIn(store)
        client.logout()
        assertNull(store.fetch())
        assertFalse(client.isLoggedIn())
    }

    @Test
    fun `getSubscriptions lists what the user subscribed to`() = runBlocking {
        // The stub's merge appends, so subscribing again in the same run would list the script
        // twice.
        stub.subscribe("ada@example.com", "loom-cards")
        assertEquals(listOf("loom-cards"), loggedIn().getSubscriptions().map { it.script.publicIdentifier })
    }

    @Test
    fun `getScripts lists the team's scripts with their releases and prices`() = runBlocking {
        // The destructuring needs at least two scripts of the user's team, in data-file order.
        val (bernoulli, loom) = loggedIn().getScripts()
        assertEquals("Bernoulli Numbers", bernoulli.title)
        assertEquals("Computes Bernoulli numbers on the engine.", bernoulli.shortDescription)
        assertEquals(BigDecimal("4.99"), bernoulli.price)
        assertEquals(3L, bernoulli.latestRelease!!.versionCode)
        assertEquals("1.1.0", bernoulli.latestRelease!!.versionName)
        assertNull(bernoulli.latestDraftRelease)
        assertEquals("1.0-beta", loom.latestDraftRelease!!.versionName)
        assertNull(loom.price)
    }

    @Test
    fun `downloadScript fetches the file behind the download link`() = runBlocking {
        val client = loggedIn()
        assertEquals("${stub.url}files/bernoulli/2", client.getScriptDownloadLink("bernoulli", 2).downloadLink)
        val text = client.downloadScript("bernoulli", 2).reader().use { it.readText() }
        assertEquals("print('bernoulli 1.0')\n", text)
    }

    @Test
    fun `verifyLicense passes the salted signature check and is not licensed`() = runBlocking {
        // The answer is signed over "salt-123" plus the body. Passing the check means the client
        // sent the same salt header.
        loggedIn().verifyLicense("bernoulli", "salt-123").use {
            val answer = Moshi.Builder().build().adapter(CheckScriptLicenseResponse::class.java)
            assertEquals(200, it.code)
            assertFalse(answer.fromJson(it.body!!.source())!!.isLicensed)
        }
    }

    @Test
    fun `logging prints the request and response headers`() = runBlocking {
        val out = System.out
        val printed = ByteArrayOutputStream()
        // Autoflush makes the header lines reach the buffer. The finally block restores System.out
        // even if login throws.
        System.setOut(PrintStream(printed, true))
        try {
            client(MemoryStore(), logging = true).login(LoginRequestBody("ada@example.com", "engine-1843", "test"))
        } finally {
            System.setOut(out)
        }
        assertTrue(printed.toString().contains("Content-Type: application/json"))
        assertTrue(printed.toString().contains("X-Signature: "))
    }

    @Test
    fun `calls without a valid token are unauthenticated`() = runBlocking {
        // With an empty store no Authorization header is sent, and the stub answers 401.
        assertThrows<UnauthenticatedException> { client(MemoryStore()).getScripts() }
        assertThrows<UnauthenticatedException> { client(MemoryStore()).getUser() }

        val store = MemoryStore()
        val client = loggedIn(store)
        // After the stub drops the session, a 401 must clear the store and mark the client logged
        // out.
        stub.revoke(store.fetch()!!)
        assertThrows<UnauthenticatedException> { client.getScripts() }
        assertNull(store.fetch())
        assertFalse(client.isLoggedIn())
    }

    @Test
    fun `server errors carry their message and error lines`() = runBlocking {
        val client = client(MemoryStore())
        // Empty email and password give a 422 listing only those two fields. The device name
        // "test" is not empty, so it is not listed.
        val invalid = assertThrows<DetailedException> { client.login(LoginRequestBody("", "", "test")) }
        assertEquals("The given data was invalid.", invalid.message)
        assertEquals(listOf("The email field is required.", "The password field is required."), invalid.errors)

        // Version 99 has no file. The 404 answer has no errors key, so errors reads as null.
        val unknown = assertThrows<DetailedException> { loggedIn().getScriptDownloadLink("bernoulli", 99) }
        assertEquals("No such script or version.", unknown.message)
        assertNull(unknown.errors)
    }

    @Test
    fun `an answer not signed with the client's key is refused`() = runBlocking {
        // The second stub has its own key pair. The client talks to the first stub but verifies
        // with the other key, so login fails at the signature check.
        MarketplaceStub(File("stubs/marketplace.json")).use { other ->
            val client = client(MemoryStore(), publicKey = other.publicKey)
            val error = assertThrows<IOException> { client.login(LoginRequestBody("ada@example.com", "engine-1843", "test")) }
            assertEquals("Invalid response signature.", error.message)
        }
    }
}
