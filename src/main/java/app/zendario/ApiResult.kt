package app.zendario

import com.google.gson.JsonObject

/**
 * 统一 API 响应结果。
 */
sealed class ApiResult {
    /** 请求成功，带服务端 data */
    data class Success(val data: JsonObject) : ApiResult()
    /** 请求失败：错误码、信息及可选异常 */
    data class Failed(
        val code: Int,
        val message: String,
        val throwable: Throwable? = null
    ) : ApiResult()
}
