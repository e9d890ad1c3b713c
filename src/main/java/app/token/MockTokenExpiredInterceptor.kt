/*
 * Replaces real responses with an empty 401 for requests sent with one captured access token. When
 * either BoolItem flag is true as the companion initializes, the access token current at that
 * moment is stored once; later changes to the flags do not alter it. Each request still reaches
 * the server. If its Authorization header ends with that token and its path does not end in
 * token_refresh, the real response is closed and a synthetic 401 is returned.
 */
package app.token

import app.account.AccountHelper
import ioutil.safeClose
import lacp.AppLogger
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import kqus.BoolItem

class MockTokenExpiredInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val response = chain.proceed(original)

        if (mockAccessTokenCache.isNullOrEmpty()) return response

        val authHeader = original.header("Authorization")
        val url = original.url

        // After a token refresh the header carries a new token, so it no longer matches and
        // responses pass through.
        if (authHeader?.endsWith(mockAccessTokenCache!!) == true && !url.encodedPath.endsWith("token_refresh")) {
            AppLogger.logE("检测到mockAccessToken，mock返回401: $url", TAG)
            // Closed because the caller only ever receives the built replacement.
            response.safeClose()
            return Response.Builder().apply {
                request(original)
                protocol(Protocol.HTTP_1_1)
                code(401)
                message("Unauthorized (Mocked)")
                body("".toResponseBody(null))
            }.build()
        }

        return response
    }

    companion object {
        private const val TAG = "MockTokenExpiredInterceptor"
        const val KEY_ENABLE_MOCK_TOKEN_EXPIRED = "KEY_ENABLE_MOCK_TOKEN_EXPIRED"
        const val KEY_ENABLE_MOCK_WEBSOCKET_TOKEN_EXPIRED = "KEY_ENABLE_MOCK_WEBSOCKET_TOKEN_EXPIRED"
        val enableMockTokenExpiredCache: BoolItem by lazy { BoolItem(KEY_ENABLE_MOCK_TOKEN_EXPIRED, false) }
        val enableMockWebSocketTokenExpiredCache: BoolItem by lazy { BoolItem(KEY_ENABLE_MOCK_WEBSOCKET_TOKEN_EXPIRED, false) }

        private var mockAccessTokenCache: String? = null

        init {
            if (enableMockTokenExpiredCache.getValue() || enableMockWebSocketTokenExpiredCache.getValue()) {
                mockAccessTokenCache = AccountHelper.currentAccessToken()
                AppLogger.logI("mockAccessToken:${if (mockAccessTokenCache.isNullOrEmpty()) "" else "***"}", TAG)
            }
        }
    }
}
