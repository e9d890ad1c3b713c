/*
 * Holds the current top navigation entry and top page name in StateFlows. Callers push the entry
 * through updateCurrentKey, and PageTracker pushes the page name through the callback registered
 * in init, which runs when the object is first accessed. clear resets both values to null. The
 * entry can be read as a snapshot or collected as a flow, while the page name is only exposed as a
 * snapshot.
 */
package padx

import analytics.PageSwitchCallback
import analytics.PageTracker
import app.navigation2.ContentItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import lacp.LogUtils

object NavigationStateHelper : PageSwitchCallback{

    /**
     * 清空所有状态
     */
    fun clear() {
        LogUtils.debug(TAG, "clear")
        _topNavKeyFlow.value = null
        _topPageNameFlow.value = null
    }

    private const val TAG = "NavigationStateHelper"

    private val _topNavKeyFlow = MutableStateFlow<ContentItem?>(null)
    /**
     * The getter returns the flow's current value, so it is never stale and never suspends.
     */
    val topNavKey:ContentItem?
        get() = _topNavKeyFlow.value

    /**
     * A read-only view of the same flow; StateFlow skips emission when the new value equals the
     * old one.
     */
    val topNavKeyFlow:StateFlow<ContentItem?> = _topNavKeyFlow.asStateFlow()

    private val _topPageNameFlow = MutableStateFlow<String?>(null)
    val topPageName:String?
        get() = _topPageNameFlow.value

    /**
     * Private, so code outside this object can only read the page name through topPageName.
     */
    private val topPageNameFlow:StateFlow<String?> = _topPageNameFlow.asStateFlow()

    // 单例初始化（类加载时执行，在状态流创建之后注册回调）
    init {
        PageTracker.registerCallBack(this)
        LogUtils.debug(TAG, "NavigationStateHelper initialized")
    }


    fun updateCurrentKey(key: ContentItem?) {
        LogUtils.debug(TAG, "updateCurrentKey: key=${key?.let { it::class.simpleName }}, route=${key?.key}")
        // A null key is accepted and behaves the same as clear does for this flow.
        _topNavKeyFlow.value = key
    }


    /**
     * Both callbacks only record the page name; the log text marks this one as a page switch and
     * onInitialize as initialization.
     */
    override fun onPageSwitched(curPageName: String) {
        LogUtils.debug(TAG, "onPageSwitched: curPageName=$curPageName")
        // Each switch overwrites the previous name; no history is kept.
        _topPageNameFlow.value = curPageName
    }

    override fun onInitialize(curPageName: String) {
        LogUtils.debug(TAG, "onInitialize: curPageName=$curPageName")
        _topPageNameFlow.value = curPageName
    }
}
