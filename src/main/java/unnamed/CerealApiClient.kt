/*
 * Wraps a REST API over OkHttp and Moshi. Each authenticated call first makes sure a token is
 * held. It then sends the request through apiClient, whose interceptors are set up in init, and
 * decodes the reply with parseResponse. The token and user are mutable fields: login sets both,
 * while logout and any 401 reply clear both, and refreshToken reloads a missing token from
 * tokenStore. Script downloads take two steps: an authenticated call returns a link, then a
 * separate client fetches it and hands back the body as a stream.
 */
package unnamed

import com.ellarix.apiclient.request.LoginRequestBody
import com.ellarix.apiclient.responses.ErrorResponse
import com.ellarix.apiclient.responses.LoginResponse
import com.ellarix.apiclient.responses.ScriptDownloadLinkResponse
import com.ellarix.apiclient.responses.model.Script
import com.ellarix.apiclient.responses.model.Subscription
import com.ellarix.apiclient.responses.model.User
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import ru.gildor.coroutines.okhttp.await
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * Implements TokenProvider so the AuthInterceptor built in init can read the current token back
 * from this instance through getToken.
 */
class CerealApiClient(
    url: String = "https://marketplace.example/",
    publicKey: String = "-----BEGIN PUBLIC KEY-----\n" +
            "      MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA/SASjlyr9cbL40MxfAnY\n" +
            "      ivPNc9bsEdnrzfMUxe9rpthzKO5JvoDv4TfnDQ2sgCwj7R+kf9Ei9DQG7E3da1N+\n" +
            "      ZtRwx8vyuSEoeTtZCxuzDbHZLncsU8/bGOvSkzeYJmOuY1wRrkXa+pC31LgBhF1P\n" +
            "      42qZ7oInuNa9e+rfum8RhHRopY4pg5ybCsuiEODgYnHOKdGw4byrqBmWH4gjtfci\n" +
            "      LBG/yjmR18beyX1Q1cbSh6muKaYW5esgx265Xdi3aUx3lwAynoo+E36wColKUv3x\n" +
            "      ttg0MRrjIg9mjReitwDMUokN/jllIRNqshCm0obJbtUsKdYPeqRWHEQMD29ICYM1\n" +
            "      SZBShbFrGNYy+z4kzLWEknLz3nC6HCph1usawfpgMeuCdibHl+4CrsTDhquvlUnF\n" +
            "      213OYKtan2+ti0JM5CdW8mlsZh81r6YurxOFxl9fa5Sgeby4x5Z5JI0+ni0/uJwf\n" +
            "      Y/w8QqnKI3raJNJC4TAUF1av0wmIgiO2T+hoglGqWHyAO4L5oU02aJTDftZJMgE0\n" +
            "      M9Z+6pEJhE8mZ0p+7Qw7Svxr3MyTWs+AsGDarW/AE5BM2fADQTDIkuBIlO/3CmZf\n" +
            "      KPUr2TsjwENnPi4InPtDiVlEdrFjucPFvb2rhP8bm5ApT2bEThdivFmau35r2jqW\n" +
            "      JswJpb9YnCacxsM0UKeSBKkCAwEAAQ==\n" +
            "      -----END PUBLIC KEY-----",
    private val tokenStore: AsyncStringApi,
    // not read by the client
    reserved: String,
    logging: Boolean = false,
    verifySignature: Boolean = true,
) : AuthInterceptor.TokenProvider {
    private val loggingInterceptor = HttpLoggingInterceptor { println(it) }
    private val baseUrl = "${url}api/"

    private val moshi: Moshi = Moshi
        .Builder()
        .add(BigDecimal::class.java, BigDecimalTypeAdapter())
        .build()

    /**
     * Holds the token in memory; when it is null, refreshToken fills it from tokenStore on the
     * next call that needs it.
     */
    private var token: String? = null
    private var user: User? = null

    /**
     * Has none of the interceptors added to apiClient, so requests for a download link go out
     * without the auth, JSON-header, logging or signature steps.
     */
    private val downloadClient = OkHttpClient
        .Builder()
        .build()

    private val apiClient: OkHttpClient

    init {
        loggingInterceptor.level = if (logging) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.NONE

        val builder = OkHttpClient
            .Builder()
            .addInterceptor(AuthInterceptor(this))
            .addInterceptor(JsonHeadersInterceptor())
            .addInterceptor(loggingInterceptor)
        // The signature interceptor is added last, so it is the last of the four on the request
        // path and the first to see each response.
        if (verifySignature)
            builder.addInterceptor(SignatureVerifyingInterceptor(publicKey))

        apiClient = builder.build()
    }

    suspend fun login(body: LoginRequestBody) {
        val requestJson = moshi
            .adapter(LoginRequestBody::class.java)
            .toJson(body)
        val request = Request.Builder()
            .url(baseUrl + "auth/token")
            .post(requestJson.toRequestBody())
            .build()
        // A failed login goes through parseResponse's error path and throws before token or user
        // are changed.
        val response: LoginResponse = parseResponse(apiClient.newCall(request).await(), LoginResponse::class.java)
        token = response.token
        // The new token is passed to tokenStore.fetch; refreshToken later calls fetch() with no
        // argument to read a token back.
        tokenStore.fetch(token)
        user = response.user
    }

    suspend fun logout() {
        token = null
        tokenStore.fetch(null)
        user = null
    }

    /**
     * Counts as logged in when a token is either already in memory or returned by tokenStore.
     */
    suspend fun isLoggedIn(): Boolean = refreshToken().let { token != null }

    suspend fun getSubscriptions(): List<Subscription> {
        requireToken()
        val request = Request.Builder()
            .url("${baseUrl}subscription/me")
            .build()
        val response = apiClient.newCall(request).await()
        val type = Types.newParameterizedType(List::class.java, Subscription::class.java)
        return parseResponse(response, type)
    }

    suspend fun getScripts(): List<Script> {
        requireToken()
        val request = Request.Builder()
            .url("${baseUrl}script/myteam")
            .build()
        val response = apiClient.newCall(request).await()
        val type = Types.newParameterizedType(List::class.java, Script::class.java)
        return parseResponse(response, type)
    }

    suspend fun getScriptDownloadLink(publicIdentifier: String, versionCode: Long): ScriptDownloadLinkResponse {
        requireToken()
        // Returns null if the built string is not a valid HTTP URL. Otherwise the version is added
        // as a query parameter, for example 42 becomes ?version_code=42.
        val url = "${baseUrl}script/$publicIdentifier/download"
            .toHttpUrlOrNull()
            ?.newBuilder()
            ?.addQueryParameter("version_code", versionCode.toString())
            ?.build()
        if (url == null)
            throw IOException("Not a valid url: $url")

        val request = Request.Builder()
            .url(url)
            .build()
        return parseResponse(apiClient.newCall(request).await(), ScriptDownloadLinkResponse::class.java) ?: throw IOException("Not a valid url: ${url}")
    }

    suspend fun verifyLicense(publicIdentifier: String, salt: String): Response {
        requireToken()
        val request = Request.Builder()
            .url("${baseUrl}script/$publicIdentifier/verify_license")
            .addHeader("X-Script-Salt", salt)
            .build()
        // The raw Response is returned unparsed, so the caller must check its status and close it.
        return apiClient.newCall(request).await()
    }

    suspend fun downloadScript(publicIdentifier: String, versionCode: Long): InputStream {
        val downloadLink = getScriptDownloadLink(publicIdentifier, versionCode).downloadLink
        val request = Request.Builder()
            .url(downloadLink)
            .build()
        // A failed status closes the response before throwing. On success the body stays open
        // inside the returned stream, which the caller must close.
        val response = downloadClient.newCall(request).await()
        if (!response.isSuccessful) {
            response.close()
            throw DetailedException("Failed to download script.")
        }
        return response.body!!.source().inputStream()
    }

    override fun getToken(): String? = token

    /**
     * Caches the user. Only login or the first call after logout sets it, so later calls make no
     * request.
     */
    suspend fun getUser(): User {
        if (user == null)
            user = fetchUser()
        return user!!
    }

    /**
     * Throws UnauthenticatedException before any request is built when neither memory nor
     * tokenStore yields a token.
     */
    private suspend fun requireToken() {
        refreshToken()
        if (token == null)
            throw UnauthenticatedException()
    }

    private suspend fun refreshToken() {
        if (token == null)
            token = tokenStore.fetch()
    }

    private suspend fun fetchUser(): User {
        val request = Request.Builder()
            .url("${baseUrl}me")
            .build()
        val response = apiClient.newCall(request).await()
        return parseResponse(response, User::class.java)
    }

    /**
     * On success, decodes the body with a Moshi adapter for the given type, and a JSON null
     * becomes a DetailedException. Failures either clear the session or are turned into a
     * DetailedException.
     */
    private suspend fun <T> parseResponse(response: Response, type: Type): T {
        if (response.isSuccessful) {
            val adapter = moshi.adapter<T>(type)
            val responseJson = response.body!!.source().use { adapter.fromJson(it) }
            return responseJson ?: throw DetailedException("Unable to parse response body.")
        }

        // an unauthorized response drops the stored session
        if (response.code == 401) {
            response.close()
            logout()
            throw UnauthenticatedException()
        }

        val errorAdapter = moshi.adapter(ErrorResponse::class.java)
        val error = response.body!!.source().use { errorAdapter.fromJson(it) }
        // Falls back to a generic message when the error body decodes to null; the field errors
        // are passed through as given.
        val message = error?.message ?: "Unknown error."
        throw DetailedException(message, error?.errors)
    }
}
