package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks each request as sending and accepting JSON.
 */
class JsonHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()
    )
}
