/*
 * configName selects the "feed" entry, and parseConfig turns its JSON into a FeedConfig for the
 * ConfigLoader base. A null input yields null. A successful parse is logged with four of its
 * fields, and a parse exception is logged and also yields null.
 */
package app.feed.usecase

import app.config2.ConfigLoader
import app.feed.config.FeedConfig
import app.dispatch.StringFormatter
import json.JsonUtils
import lacp.AppLogger

/**
 * Feed配置获取用例
 * 继承ConfigLoader抽象类，解析Feed配置
 */
class GetFeedConfigUseCase : ConfigLoader<Any>() {

    companion object {
        private const val FEED_CONFIG_KEY = "feed"
        private const val TAG = "GetFeedConfigUseCase"
    }

    override val configName: String = FEED_CONFIG_KEY

    override fun logTag(): String = TAG

    override fun parseConfig(jsonString: String?): Any? {
        return try {
            jsonString?.let { json ->
                JsonUtils.toObj(json, FeedConfig::class.java)?.also { config ->
                    AppLogger.logE("解析Feed配置成功: pageSize=${config.pageSize}, coldPoolCount=${config.coldPoolCount}, preloadThreshold=${config.preloadThreshold}, backgroundRefreshTime=${config.backgroundRefreshTime}", TAG)
                }
            }
        } catch (e: Exception) {
            // The exception is handled here, so callers only ever see null on failure.
            StringFormatter.logError("解析Feed配置失败: ", e.message, TAG)
            null
        }
    }
}
