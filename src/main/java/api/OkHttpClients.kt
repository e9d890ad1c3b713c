package api

import jegn.ApmMonitor
import app.guest.GuestInterceptor
import app.util3.HeaderInterceptor
import app.util3.TooltipContent
import app.token.MockTokenExpiredInterceptor
import app.token.TokenRefreshInterceptor
import com.callelor.moment.common.network.interceptor.PrivacyInterceptor
import laro.BuildInfo
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Http客户端管理类
 */
class OkHttpClients private constructor() {

    /** okhttp client 单例 */
    val okHttpClient: OkHttpClient by lazy {
        // Each client is built on first access. The interceptor choice is fixed at that moment.
        initCommonOkHttpClient()
    }

    /** okhttp interceptor client 单例 */
    val interceptorOkHttpClient: OkHttpClient by lazy {
        // This client has neither TokenRefreshInterceptor nor GuestInterceptor.
        initCommonOkHttpClient(false, false)
    }

    /** okhttp web socket client 单例 */
    val webSocketOkHttpClient: OkHttpClient by lazy {
        createWebSocketClient()
    }

    /** 创建基础客户端 */
    private fun initCommonOkHttpClient(
        addTokenReTry: Boolean = true,
        addGuest: Boolean = true
    ): OkHttpClient {
        return ApmMonitor.buildClient(OkHttpClient.Builder().apply {
            retryOnConnectionFailure(true)
            connectTimeout(6, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
            // The call timeout bounds the whole call, including retries, redirects and interceptor
            // work.
            callTimeout(60, TimeUnit.SECONDS)
            // [Application 拦截器] Privacy compliance interceptor
            addInterceptor(PrivacyInterceptor())
            // [Application 拦截器] Add token refresh interceptor to the underlying client.
            if (addTokenReTry) {
                addInterceptor(TokenRefreshInterceptor())
            }
            // [Application 拦截器] Add Guest Interceptor， 游客模式适配
            if (addGuest) {
                addInterceptor(GuestInterceptor())
            }
            // [Application 拦截器] Add Header Interceptor， 统一Header处理拦截器
            addInterceptor(HeaderInterceptor())
            // 仅在 debug 模式下添加的拦截器
            if (BuildInfo.isDebug()) {
                // The flag is read once, when this client is built. Changing it later leaves the
                // existing client unchanged.
                if (MockTokenExpiredInterceptor.enableMockTokenExpiredCache.getValue()) {
                    addInterceptor(MockTokenExpiredInterceptor())
                }
                // [Application 拦截器] Add Tooltip Interceptor
                addInterceptor(TooltipContent())
            }
        })
    }

    /** 创建 WebSocket 客户端 */
    private fun createWebSocketClient(): OkHttpClient {
        return ApmMonitor.buildClient(OkHttpClient.Builder().apply {
            // 不设置写超时，只设置连接与读取超时
            val timeout = 10L
            connectTimeout(timeout, TimeUnit.SECONDS)
            readTimeout(timeout, TimeUnit.SECONDS)
            callTimeout(30, TimeUnit.SECONDS)
            // 自动 ping
            pingInterval(30_000, TimeUnit.MILLISECONDS)
            // [Application 拦截器] Privacy compliance interceptor
            addInterceptor(PrivacyInterceptor())
            // Add token refresh interceptor to the underlying client.
            addInterceptor(TokenRefreshInterceptor(false))
            // [Application 拦截器] Add Guest Interceptor， 游客模式适配
            addInterceptor(GuestInterceptor())
            // [Application 拦截器] Add Header Interceptor， 统一Header处理拦截器
            addInterceptor(HeaderInterceptor())
            // 仅在 debug 模式下添加的拦截器
            if (BuildInfo.isDebug()) {
                // This uses a separate flag from the HTTP client, so each mock can be toggled
                // alone.
                if (MockTokenExpiredInterceptor.enableMockWebSocketTokenExpiredCache.getValue()) {
                    addInterceptor(MockTokenExpiredInterceptor())
                }
                // [Application 拦截器] Add Tooltip Interceptor
                addInterceptor(TooltipContent())
            }
        })
    }

    companion object {

        /** OkHttpClients 单例管理类 */
        @JvmStatic
        val instance: OkHttpClients by lazy {
            // Kotlin's default lazy is synchronized, so concurrent first calls still share one
            // instance.
            OkHttpClients()
        }
    }
}
