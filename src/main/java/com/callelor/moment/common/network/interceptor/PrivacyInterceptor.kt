/*
 * Blocks every outgoing request until the privacy agreement has been accepted. While it is not
 * accepted, the interceptor answers locally with a 403 JSON response. Once accepted, requests pass
 * through to the chain unchanged.
 */
package com.callelor.moment.common.network.interceptor

import com.callelor.moment.common.utils.helper.ConfigHelper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class PrivacyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 检测隐私协议状态
        if (!ConfigHelper.isPrivacyAgreement()) {
            // The response is built without contacting the network, so callers see code 403 and
            // isSuccessful false.
            return Response.Builder()
                .request(originalRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(403)
                .message("Privacy agreement not accepted")
                .body(
                    """
                    {
                        "error": "PRIVACY_NOT_ACCEPTED",
                        "message": "Network request blocked: Privacy agreement not accepted",
                        "code": 403
                    }
                """.trimIndent().toResponseBody("application/json".toMediaType())
                )
                .build()
        }

        // The flag is checked per request, so acceptance takes effect on the next call.
        return chain.proceed(originalRequest)
    }
}
