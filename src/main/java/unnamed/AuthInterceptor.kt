package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the bearer token to each request while the provider has one.
 */
class AuthInterceptor(private val tokenProvider: TokenProvider) : Interceptor {
    interface TokenProvider {
        fun getToken(): String?
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenProvider.getToken() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
