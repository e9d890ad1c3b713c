/*
 * Copies each request and sets every entry of the NetworkHeaders necessary-header map on it before
 * passing it down the chain.
 */
package app.util3

import com.callelor.moment.common.network.NetworkHeaders
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Header 通用拦截器
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already set under the same name, so these entries override
        // headers the caller set.
        val originalRequest = chain.request()
        // 构建新的请求头
        val newRequestBuilder = originalRequest.newBuilder()
        // 添加所有必要的请求头
        NetworkHeaders.getNecessaryHeaderMap(withKey = true).forEach { (key, value) ->
            newRequestBuilder.header(key, value)
        }
        // 继续处理带新请求头的请求
        return chain.proceed(newRequestBuilder.build())
    }
}
