/*
 * Builds the outgoing request envelope that Gson serializes. Callers pass the action and project,
 * then assign category, direction and data after construction. The request ID, timestamp and test
 * config are fixed when the object is created.
 */
package com.callelor.moment.common.bean.wss.base

import com.google.gson.annotations.SerializedName

import java.util.UUID

import kqus.BoolItem
import kqus.StringItem

import laro.BuildInfo

open class WSRequest<T>(
    @SerializedName("action")
    val action: Int,

    @SerializedName("project_id")
    val projectId: String?,

    // 客户端生成的请求 ID，用于请求和回包的包匹配
    @SerializedName("request_id")
    val requestId: String = UUID.randomUUID().toString(),
) {
    @SerializedName("category")
    var category: Int = 0

    @SerializedName("direction")
    var direction: Int? = null

    /**
     * Taken at construction in epoch milliseconds, not when the request is sent.
     */
    @SerializedName("ts")
    val ts = System.currentTimeMillis()

    @SerializedName("test_config")
    val testConfig: TestConfig = globalTestConfig

    @SerializedName("data")
    var data: T? = null

    companion object {
        /**
         * Built once on first access, then shared by every request.
         */
        val globalTestConfig by lazy { buildGlobalTestConfig() }

        // 仅在调试构建中读取本地配置项，否则使用默认值
        private fun buildGlobalTestConfig() = TestConfig(
            modelName = if (BuildInfo.isDebug()) StringItem("LLM_CONFIG_KEY", "").getValue() else "",
            textModelName = if (BuildInfo.isDebug()) StringItem("TEXT_LLM_CONFIG_KEY", "").getValue() else "",
            skipDebugMessage = if (BuildInfo.isDebug()) BoolItem("SKIP_DEBUG_MESSAGE_KEY", true).getValue() else true
        )
    }
}
