package app.network

import lacp.LogUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Logs each request under [tag]: method and URL before it is sent, then the response code and the
 * time taken, or the failure.
 */
class HttpLogInterceptor(private val tag: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        LogUtils.debug(tag, "--> ${request.method} ${request.url}")
        val startNanos = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            LogUtils.debug(tag, "<-- HTTP FAILED ${request.url}: ${e.message}")
            throw e
        }
        val tookMs = (System.nanoTime() - startNanos) / 1_000_000
        LogUtils.debug(tag, "<-- ${response.code} ${request.url} (${tookMs}ms)")
        return response
    }
}
