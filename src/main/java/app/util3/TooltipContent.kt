/*
 * Shows a short toast with the request's encoded path when a call throws an IOException or returns
 * a status outside 200–299. In every other case the response passes through unchanged.
 */
package app.util3

import app.toast.ToastUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Debug 拦截器：请求失败时弹出提示（状态码或异常与接口路径），便于测试时发现出错的接口
 */
class TooltipContent : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            ToastUtils.shortToast("${request.url.encodedPath}: ${e.message ?: e.javaClass.simpleName}")
            // The exception is rethrown after the toast, so the caller still sees the failure
            // exactly as without this interceptor.
            throw e
        }
        if (!response.isSuccessful) {
            ToastUtils.shortToast("${request.url.encodedPath}: HTTP ${response.code}")
        }
        return response
    }
}
