/*
 * Keeps the common config in memory and in a stored item under COMMON_CONFIG_KEY, fetches it
 * through ConfigApi with at most one request in flight, and hands results to queued callbacks and
 * registered page listeners. fetchConfig queues callbacks under the pendingCallbacks lock and
 * launches a single request. Its reply persists the data, sets isRequestSuccess and calls
 * onChanged, then notifyAllCallbacksAndReset drains the queue and clears isRequesting. While
 * isRequestSuccess holds, later calls are answered from the cache, and resetRequest clears it to
 * force a new fetch. Fetches start on the first foreground with stored agreement and when privacy
 * is agreed.
 */
package app.config

import android.app.Activity
import android.os.Bundle
import app.result.CallbackDispatch
import app.result.ResultCallback
import kqus.ObjectItem
import com.google.gson.internal.LinkedTreeMap
import com.callelor.moment.common.bean.config.CommonConfigData
import com.callelor.moment.common.cloud.api.ConfigApi
import com.callelor.moment.common.utils.helper.ConfigHelper
import drawable.CommonStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ko.AppLifecycleListener
import lacp.AppLogger.getLogWTF
import java.util.concurrent.CopyOnWriteArrayList

object ConfigManager : AppLifecycleListener, PageListener {

    private const val COMMON_CONFIG_KEY = "COMMON_CONFIG_KEY"
    private const val COMMON_FETCH_CONFIG_DELAY = 500L
    private const val ART_STYLE_PAGE_LIMIT = 20 // 风格列表分页数量

    // In-memory copy of the cached config, avoids repeated KV reads.
    @Volatile
    private var configMemoryCache: CommonConfigData? = null

    /**
     * Written only inside synchronized(pendingCallbacks); it is true from launch until the queue
     * is drained, so concurrent fetchConfig calls only enqueue their callbacks.
     */
    @Volatile
    private var isRequesting = false

    /**
     * Set only after a fetch returns success with non-null data, and failed fetches leave it
     * unchanged; resetRequest clears it.
     */
    @Volatile
    var isRequestSuccess = false

    private val commonConfigCache: ObjectItem<CommonConfigData> by lazy {
        ObjectItem(COMMON_CONFIG_KEY, CommonConfigData::class.java)
    }

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the scope's other coroutines.
     */
    private val scope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * A plain list, read and changed only inside synchronized(pendingCallbacks) blocks.
     */
    private val pendingCallbacks: MutableList<ResultCallback> = mutableListOf()

    /**
     * Copy-on-write lets onChanged iterate while listeners are added or removed on other threads.
     */
    private val onConfigUpdateListenerList: CopyOnWriteArrayList<PageListener> by lazy {
        CopyOnWriteArrayList()
    }

    fun getConfigMemoryCache(): CommonConfigData? {
        // The first call loads the stored item and keeps it in memory, and later calls return the
        // memory copy; with nothing stored it returns null and tries the store again next time.
        return configMemoryCache ?: commonConfigCache.value?.also { configMemoryCache = it }
    }

    private fun getConfigApi(): ConfigApi {
        return ConfigApi.get()
    }

    private fun persistConfig(configData: CommonConfigData) {
        // The memory copy is updated before the stored item, so getConfigMemoryCache sees the new
        // data at once.
        configMemoryCache = configData
        commonConfigCache.value = configData
    }

    /**
     * @param callback 如果为 null，只触发请求，不等待结果
     * @param callback 如果不为 null，会将回调加入队列，等待配置请求成功或失败后统一执行
     */
    fun fetchConfig(callback: ResultCallback? = null) {
        // 如果已请求成功，直接利用缓存
        if (isRequestSuccess) {
            val config = getConfigMemoryCache()
            if (config != null) {
                scope.launch {
                    CallbackDispatch.mainSuccess(callback, config)
                }
            }
            return
        }

        // 使用同步锁，确保在添加回调和检查 isRequesting 状态时没有并发问题
        synchronized(pendingCallbacks) {
            // 1. 将回调添加到队列（如果存在）
            callback?.let { pendingCallbacks.add(it) }

            // 2. 检查是否已经在请求中
            if (isRequesting) {
                // 如果正在请求中，新的回调已被添加到队列中，等待当前请求完成后执行
                return
            }

            // 3. 标记为正在请求中
            isRequesting = true
        }

        // 只有在第一次触发请求时，才执行异步任务
        scope.launch {
            // The reply is handled in a new coroutine on scope, so persisting and dispatch run on
            // the IO dispatcher whatever thread delivers the reply.
            getConfigApi().fetchConfig { isSuccess, data, failureReason ->

                // 请求结果回来后，保存配置并分发回调
                scope.launch {
                    // Persisting and setting the flag come before onChanged so that listeners
                    // reading getConfigMemoryCache get the fresh data; success with null data is
                    // treated as failure.
                    if (isSuccess && data != null) {
                        persistConfig(data)
                        isRequestSuccess = true
                        // The registered listeners (landing page, experiment report) re-read the
                        // fetched config.
                        onChanged()
                    }
                    // This runs for both success and failure, so queued callbacks are always
                    // answered and isRequesting is cleared.
                    notifyAllCallbacksAndReset(isSuccess, data, failureReason)
                }
            }
        }
    }

    private suspend fun notifyAllCallbacksAndReset(isSuccess: Boolean, configData: CommonConfigData?, failureReason: String?) {
        // Copying, clearing and resetting isRequesting happen in one locked block: a concurrent
        // fetchConfig either has its callback in this copy or sees isRequesting false and starts a
        // new request. The callbacks then run outside the lock.
        val clearedCallbacks = synchronized(pendingCallbacks) {
            val callbacksToExecute = pendingCallbacks.toList()
            pendingCallbacks.clear()
            isRequesting = false
            callbacksToExecute
        }

        clearedCallbacks.forEach { cb ->
            if (isSuccess && configData != null) {
                CallbackDispatch.mainSuccess(cb, configData)
            } else {
                // A missing failure reason falls back to CommonStrings.networkErrorText.
                CallbackDispatch.mainFailed(cb, failureReason ?: CommonStrings.networkErrorText)
            }
        }
    }

    fun getConfigGroup(groupKey: String): LinkedTreeMap<*, *>? {
        val cache = getConfigMemoryCache()
        val groupData = cache?.get(groupKey)

        // Only LinkedTreeMap values, the type Gson uses for JSON objects, count as groups; a
        // missing key, a scalar or a list gives null.
        return if (groupData is LinkedTreeMap<*, *>) {
            groupData
        } else {
            null
        }
    }

    /**
     * Returns null when the group or the subKey is absent.
     */
    fun getConfigValue(groupKey: String, subKey: String): Any? {
        val groupData = getConfigGroup(groupKey)
        if (groupData != null) {
            try {
                return groupData[subKey]
            } catch (e: ClassCastException) {
                return null
            }
        }
        return null
    }

    /**
     * Clearing the flag makes fetchConfig send a request, or join the one already running.
     */
    fun resetRequest() {
        isRequestSuccess = false
        fetchConfig()
    }

    fun addListener(listener: PageListener) {
        // Repeat registration of the same listener is ignored.
        if (!this.onConfigUpdateListenerList.contains(listener)) {
            this.onConfigUpdateListenerList.add(listener)
        }
    }

    fun removeListener(listener: PageListener) {
        this.onConfigUpdateListenerList.remove(listener)
    }

    /**
     * 保存风格列表到缓存
     */
    fun saveQuateVikList(styleList: List<*>) {
        // The new object copies every existing entry before overriding "art_style_list", so a
        // cache holding {"ui":…, "art_style_list":old} becomes {"ui":…,
        // "art_style_list":styleList}.
        val cachedData = CommonConfigData().apply {
            // 保留原有配置
            getConfigMemoryCache()?.let { putAll(it) }
            put("art_style_list", styleList)
        }
        configMemoryCache = cachedData
        commonConfigCache.value = cachedData
        // 通知监听器配置已更新
        onChanged()
    }

    override fun onChanged() {
        // Each listener runs in its own try block, so one that throws is logged with getLogWTF and
        // the remaining listeners still run.
        onConfigUpdateListenerList.forEach { listener ->
            try {
                listener.onChanged()
            } catch (e: Throwable) {
                getLogWTF(e)
            }
        }
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        // Fetches on the first foreground of the process, and only with stored agreement.
        if (ConfigHelper.isPrivacyAgreement() && isFirstStart) {
            // fetchConfig does not suspend; launching only moves the call off the lifecycle
            // callback's thread.
            scope.launch {
                fetchConfig()
            }
        }
    }

    /**
     * This fetches without checking isFirstStart or stored agreement.
     */
    override fun onPrivacyAgreed() {
        // 触发配置更新
        scope.launch {
            fetchConfig()
        }
    }

    override fun onAppBackground() { }

    override fun initialize() { }

    /**
     * These delegate to the interface's default implementations.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = super.onActivityCreated(activity, savedInstanceState)

    override fun onActivityStarted(activity: Activity) = super.onActivityStarted(activity)

    override fun onActivityResumed(activity: Activity) = super.onActivityResumed(activity)

    override fun onActivityPaused(activity: Activity) = super.onActivityPaused(activity)

    override fun onActivityStopped(activity: Activity) = super.onActivityStopped(activity)

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = super.onActivitySaveInstanceState(activity, outState)

    override fun onActivityDestroyed(activity: Activity) = super.onActivityDestroyed(activity)

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) { }

}
