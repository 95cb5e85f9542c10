/*
 * The public key is parsed once, when the interceptor is built. Each call forwards the request
 * first and checks the signature only on the response that comes back. The body is peeked rather
 * than read, so the caller can still consume it after a pass.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * Checks that each response is signed by the server: the Base64 X-Signature header must be a
 * SHA256withRSA signature over the request's X-Script-Salt value followed by the response body.
 */
class SignatureVerifyingInterceptor(publicKey: String) : Interceptor {
    /**
     * Stripping the PEM markers and all whitespace lets MIME line-broken Base64 decode. A
     * malformed key fails here, in the constructor.
     */
    private val key: PublicKey = KeyFactory.getInstance("RSA").generatePublic(
        X509EncodedKeySpec(
            Base64.getDecoder().decode(
                publicKey
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replace(Regex("\\s"), "")
            )
        )
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val signature = response.header("X-Signature")
        // A missing header, bad Base64 or a verifier exception all count as invalid, because
        // runCatching turns them into false.
        val valid = signature != null && runCatching {
            Signature.getInstance("SHA256withRSA").run {
                initVerify(key)
                // A request without a salt header is checked against empty salt bytes.
                update((request.header("X-Script-Salt") ?: "").toByteArray())
                update(response.peekBody(Long.MAX_VALUE).bytes())
                verify(Base64.getDecoder().decode(signature))
            }
        }.getOrDefault(false)
        if (!valid) {
            // Closing before the throw releases the response's connection.
            response.close()
            throw IOException("Invalid response signature.")
        }
        return response
    }
}
