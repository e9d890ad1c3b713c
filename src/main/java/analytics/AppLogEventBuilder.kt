/*
 * Builds one analytics event as a JSONObject and sends it through AppLog.onEventV3, then passes
 * the same params to a fixed list of interceptors. A builder comes from any of the factory aliases
 * and collects values through the put methods, which skip nulls and store numbers and booleans as
 * strings. report or reportAsync then adds user info, a timestamp and the shared commonParams
 * before sending. AppLogHelper.refreshCommonParams replaces commonParams, and every builder reads
 * it at send time. Errors in each step are logged and swallowed, not thrown.
 */
package analytics

import app.account.AccountHelper
import com.bytedance.applog.AppLog
import analytics.intercept.CreatorGroupInterceptor
import analytics.intercept.PlayerInteractionInterceptor
import analytics.intercept.SelfAppLaunchInterceptor
import analytics.intercept.TraverseClickInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.LogUtils
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("unused")
class AppLogEventBuilder private constructor(val eventName: String) {

    /**
     * Put every param before calling reportAsync, which reads and writes this object later on an
     * IO thread.
     */
    val params = JSONObject()

    /**
     * Runs once per builder, so reporting the same builder twice sends the same client_uuid, while
     * each create call gets a new one.
     */
    init {
        // 添加固定字段: client_uuid，每次调用时都是唯一的
        params.put("client_uuid", UUID.randomUUID().toString())
    }

    /**
     * 是否添加用户信息
     */
    var userInfoEnabled: Boolean = true

    /**
     * All factory methods below funnel into the private constructor, so each call gives a fresh
     * builder.
     */
    companion object{
        /**
         * 获取创建Log构建类
         * @param eventName Log事件名称
         */
        @JvmStatic
        fun create(eventName: String) = AppLogEventBuilder(eventName)

        /**
         * Alias of create with no params besides client_uuid.
         */
        @JvmStatic
        fun createEvent(eventName: String): AppLogEventBuilder = create(eventName)

        /**
         * 创建事件并写入第一个字符串参数
         */
        @JvmStatic
        fun createEvent(eventName: String, key: String, value: String?): AppLogEventBuilder =
            create(eventName).apply { putString(key, value) }

        /**
         * Alias of create.
         */
        @JvmStatic
        fun newEvent(eventName: String): AppLogEventBuilder = create(eventName)

        /**
         * Same as createEvent with one param; a null value leaves the key out.
         */
        @JvmStatic
        fun newEvent(eventName: String, key: String, value: String?): AppLogEventBuilder =
            createEvent(eventName, key, value)

        /**
         * Alias of create.
         */
        @JvmStatic
        fun obtainBuilder(eventName: String): AppLogEventBuilder = create(eventName)

        /**
         * 创建事件并写入第一个字符串参数
         */
        @JvmStatic
        fun createWithParam(eventName: String, key: String, value: String?): AppLogEventBuilder =
            createEvent(eventName, key, value)

        private const val TAG = "AppLogEventBuilder"
        /**
         * The SupervisorJob keeps one failed reportAsync coroutine from cancelling the scope for
         * later ones.
         */
        private val appLogScope = CoroutineScope(
            SupervisorJob() + Dispatchers.IO
        )

        /**
         * 事件ab 拦截器
         */
        private val eventInterceptors = CopyOnWriteArrayList(
            listOf(
                SelfAppLaunchInterceptor,
                PlayerInteractionInterceptor,
                TraverseClickInterceptor,
                CreatorGroupInterceptor
            )
        )

        /**
         * 额外的通用参数，每次上报都会自动添加
         * 这些参数不会覆盖已有的同名参数
         */
        @Volatile
        var commonParams: Map<String, String> = emptyMap()
    }


    /**
     * 添加布尔参数
     * @param key 参数名
     * @param value 布尔值
     */
    fun putBoolean(key: String, value: Boolean?): AppLogEventBuilder = apply {
        // A null value leaves the key absent rather than storing a JSON null.
        if (value == null) return@apply
        try {
            params.put(key, value.toReportString())
        } catch (e: Exception) {
            LogUtils.warn(TAG, "添加布尔参数失败: $key = $value, ${e.message}")
        }
    }

    /**
     * 添加数字参数
     * @param key 参数名
     * @param value 数字值
     */
    fun putNumber(key: String, value: Number?): AppLogEventBuilder = apply {
        if (value == null) return@apply
        try {
            // Numbers are stored as text, for example 42L becomes "42" and 3.0 becomes "3.0".
            params.put(key, value.toString())
        } catch (e: Exception) {
            LogUtils.warn(TAG, "添加数字参数失败: $key = $value, ${e.message}")
        }
    }

    /**
     * 添加字符串参数
     * @param key 参数名
     * @param value 字符串值
     */
    fun putString(key: String, value: String?): AppLogEventBuilder = apply {
        if (value == null) return@apply
        try {
            // An existing key is overwritten, not appended to.
            params.put(key, value)
        } catch (e: Exception) {
            LogUtils.warn(TAG, "添加字符串参数失败: $key = $value, ${e.message}")
        }
    }

    /**
     * 批量添加参数
     * @param paramsMap 参数映射
     */
    fun putAll(paramsMap: Map<String, Any?>): AppLogEventBuilder = apply {
        // One try wraps the whole loop, so an exception stops the remaining entries but keeps
        // those already written.
        try {
            paramsMap.forEach { (key, value) ->
                value?.let {
                    // Nested JSONObject values stay objects; any other non-string, non-number,
                    // non-boolean value is written as its toString.
                    when (it) {
                        is String -> params.put(key, it)
                        is Number -> params.put(key, it.toString())
                        is Boolean -> params.put(key, it.toReportString())
                        is JSONObject -> params.put(key, it)
                        else -> params.put(key, it.toString())
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.warn(TAG, "批量添加参数失败: ${e.message}")
        }
    }

    /**
     * 上报事件
     */
    fun report() {
        // The order is user info, then timestamp, then commonParams, then send, then interceptors;
        // the interceptors therefore see the final params.
        try {
            // addUserInfo overwrites any caller values under user_id, user_nickname or
            // user_short_id.
            if (userInfoEnabled) {
                addUserInfo()
            }

            try {
                // Replaces any caller-set timestamp with the send time in milliseconds.
                params.put("timestamp", System.currentTimeMillis())
            } catch (e: Exception) {
                LogUtils.warn(TAG, "添加时间戳失败: ${e.message}")
            }
            // 添加通用参数（不会覆盖已有的同名参数）
            commonParams.forEach { (key, value) ->
                if (!params.has(key)) {
                    // commonParams fill only missing keys; a caller's is_first_day value beats the
                    // shared one.
                    params.put(key, value)
                }
            }

            LogUtils.debug(TAG, "上报事件: $eventName, 参数: $params")
            // Sent before the interceptors run, so an interceptor failure cannot stop the event
            // itself.
            AppLog.onEventV3(eventName, params)
            for (eventInterceptor in eventInterceptors) {
                // Each interceptor has its own try, so one failure does not skip the ones after
                // it.
                try {
                    eventInterceptor.onJsonResult(eventName,params)
                } catch (e:Exception){
                    LogUtils.warn(TAG, "事件拦截器执行失败: $eventName, ${e.message}")
                }

            }
        } catch (e: Exception) {
            // Catches failures of addUserInfo-independent steps such as the send itself.
            LogUtils.error(TAG, "事件上报失败: $eventName, ${e.message}")
        }
    }


    /**
     * Aliases send, track and submit each run the full report; repeating them sends the event
     * again with a new timestamp.
     */
    fun send() = report()

    fun track() = report()

    fun submit() = report()

    /**
     * 添加参数，按值的类型写入（同 putAll 的单项）
     */
    fun put(key: String, value: Any?): AppLogEventBuilder = putAll(mapOf(key to value))

    /**
     * Alias of putString.
     */
    fun addString(key: String, value: String?): AppLogEventBuilder = putString(key, value)

    /**
     * Alias of putNumber.
     */
    fun addNumber(key: String, value: Number?): AppLogEventBuilder = putNumber(key, value)

    /**
     * 写入两个字符串参数后立即上报
     */
    fun putStringsAndReport(key1: String, value1: String?, key2: String, value2: String?) {
        // Null values are skipped, and the event is sent even if both are null.
        putString(key1, value1)
        putString(key2, value2)
        report()
    }

    /**
     * 事件构建工厂
     */
    object EventBuilderFactory {
        @JvmStatic
        fun create(eventName: String): AppLogEventBuilder = AppLogEventBuilder.create(eventName)
    }

    /**
     * 异步上报事件
     */
    fun reportAsync() {
        // This catch covers only the launch; everything inside runs later on Dispatchers.IO, after
        // this method has returned.
        try {
            appLogScope.launch {
                // The coroutine repeats the steps of report, so the timestamp is the time the
                // coroutine runs, not the time of the call.
                if (userInfoEnabled) {
                    addUserInfo()
                }

                try {
                    params.put("timestamp", System.currentTimeMillis())
                } catch (e: Exception) {
                    LogUtils.warn(TAG, "添加时间戳失败: ${e.message}")
                }

                commonParams.forEach { (key, value) ->
                    if (!params.has(key)) {
                        params.put(key, value)
                    }
                }

                LogUtils.debug(TAG, "上报事件: $eventName, 参数: $params")
                AppLog.onEventV3(eventName, params)

                for (eventInterceptor in eventInterceptors) {
                    try {
                        eventInterceptor.onJsonResult(eventName, params)
                    } catch (e: Exception) {
                        LogUtils.warn(TAG, "事件拦截器执行失败: $eventName, ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "异步事件上报失败: $eventName, ${e.message}")
        }
    }

    /**
     * 添加用户信息
     */
    fun addUserInfo() {
        try {
            // user_id is added only when non-blank; nickname and short id are written as "" when
            // missing, and only if a profile exists.
            val userId = AccountHelper.currentUserId()
            val userProfile = AccountHelper.currentUserProfile()

            if (userId.isNotBlank()) {
                params.put("user_id", userId)
            }
            userProfile?.let {
                params.put("user_nickname",it.nickname ?: "")
                params.put("user_short_id",it.shortId ?: "")
            }
        } catch (e: Exception) {
            LogUtils.warn(TAG, "添加用户信息失败: ${e.message}")
        }
    }



}
