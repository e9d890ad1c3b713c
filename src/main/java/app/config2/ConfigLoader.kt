/*
 * Loads one named entry of a shared config on the IO dispatcher, first from the ConfigManager
 * memory cache and, only when that yields nothing, from a remote fetch. Subclasses give
 * configName, the key read from CommonConfigData, and parseConfig, which turns that entry,
 * re-serialized as JSON, into T. Both paths go through parseConfigData, so a missing key, a parse
 * exception or a null from parseConfig all count as not found. Callers get a LoadResult of Success
 * or Failure rather than a thrown error.
 */
package app.config2

import app.config.ConfigManager
import app.result.ResultCallback
import com.callelor.moment.common.bean.config.CommonConfigData
import json.JsonUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import lacp.AppLogger

/**
 *  抽象配置加载基类
 */
abstract class ConfigLoader<T> {
    /**
     * 加载配置
     *
     * 流程：
     * 1. 尝试从本地缓存获取
     * 2. 尝试从远程API获取
     * 3. 返回加载结果
     */
    open suspend fun execute(): LoadResult<T> = withContext(Dispatchers.IO) {
        // fetchFromRemote is called inside this try, so an exception thrown while starting the
        // remote call also becomes a Failure.
        try {
            val memoryCache: CommonConfigData? =
                ConfigManager.getConfigMemoryCache()
            // A null cache, a cache without configName, or a failed parse all give null here and
            // fall through to the remote fetch.
            var config: T? = parseConfigData(memoryCache)

            if (config != null) {
                AppLogger.logE("从缓存获取配置成功: $configName", logTag())
                return@withContext LoadResult.Success(config)
            }

            AppLogger.logE("缓存为空，从远程获取配置: $configName", logTag())
            // Suspends until ConfigManager answers through the callback below.
            return@withContext fetchFromRemote()
        } catch (e: Exception) {
            val errorMsg = "获取配置异常 [$configName]: ${e.message}"
            AppLogger.logE(errorMsg, logTag())
            return@withContext LoadResult.Failure(errorMsg, e)
        }
    }

    /**
     * 加载配置入口，子类可改为先走远程接口，默认同 [execute]
     */
    open suspend fun loadConfig(): LoadResult<T> = execute()

    /**
     * 从远程API获取配置
     */
    private suspend fun fetchFromRemote(): LoadResult<T> =
        suspendCancellableCoroutine { continuation ->
            ConfigManager.fetchConfig(object : ResultCallback {
                override fun onSuccess(value: Any?) {
                    // The remote value goes through the same key lookup and parse as the cached
                    // one, so both paths accept the same data.
                    val config = parseConfigData(value as CommonConfigData?)
                    if (config != null) {
                        AppLogger.logE("从远程获取配置成功: $configName", logTag())
                        continuation.resume(LoadResult.Success(config))
                    } else {
                        val errorMsg = "远程数据解析失败: $configName"
                        AppLogger.logE(errorMsg, logTag())
                        continuation.resume(LoadResult.Failure(errorMsg))
                    }
                }

                // A remote error is reported as Failure with no throwable, only the message.
                override fun onFailed(errMsg: String) {
                    val error = "从远程获取配置失败 [$configName]: $errMsg"
                    AppLogger.logE(error, logTag())
                    continuation.resume(LoadResult.Failure(error))
                }
            })
        }

    /**
     * 解析配置数据
     */
    private fun parseConfigData(data: CommonConfigData?): T? {
        return try {
            val configKey: String = configName
            val configValue = data?.get(configKey)
            // The entry is re-serialized so parseConfig always receives a JSON string, or null
            // when the key is absent, which parseConfig must accept.
            val jsonValue: String? =
                if (configValue != null) JsonUtils.toJson(configValue) else null
            parseConfig(jsonValue)
        } catch (e: Exception) {
            // Any parse exception is logged and turned into null, so the caller treats it like a
            // missing entry.
            AppLogger.logE("解析举报选项列表失败: ${e.message}", logTag())
            null
        }
    }

    /**
     * 获取日志标签
     */
    open fun logTag(): String {
        // The default tag is the simple name of the runtime subclass.
        return javaClass.simpleName
    }

    /**
     * Failure extends LoadResult<Nothing>, so through covariance one Failure fits any
     * LoadResult<T>.
     */
    sealed class LoadResult<out T> {
        data class Success<out T>(val data: T) : LoadResult<T>()
        data class Failure(val message: String, val throwable: Throwable? = null) : LoadResult<Nothing>()
    }

    /**
     * 子类实现配置名称
     */
    abstract val configName: String

    /**
     * 子类实现配置解析逻辑
     *
     * @param json 配置的JSON字符串，可能为null
     * @return 解析后的对象，失败返回null
     */
    abstract fun parseConfig(json: String?): T?
}
