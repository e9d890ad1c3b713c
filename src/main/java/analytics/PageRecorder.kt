package analytics

import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.launch
import lacp.AppLogger

class PageRecorder(
    val pageName: String,
    val source: String,
    var callback: ScreenCaptureSource
) {
    private var enterTimeMillis = 0L
    var isEntered = false
        private set

    fun trackPageEnter() {
        isEntered = true
        enterTimeMillis = System.currentTimeMillis()

        val enterParams = safeCallback("onEnter") { callback.onEnterParams() }

        PageTracker.notifyPageSwitch(pageName)
        AppLogEventBuilder.create("page_view").apply {
            putString("current_page", pageName)
            putString("source", source)
            // Each value goes through the put that matches its type.
            for ((key, value) in enterParams) {
                when (value) {
                    is String -> putString(key, value)
                    is Number -> putNumber(key, value)
                    is Boolean -> putBoolean(key, value)
                    else -> putString(key, value.toString())
                }
            }
        }.send()
    }

    fun trackPageExit(useAppScope: Boolean = false) {
        // An exit without a matching enter, or a repeated exit, reports nothing.
        if (!isEntered) return
        isEntered = false

        // Entering at 1_000 and exiting at 4_500 gives a stay_time_ms of 3_500.
        val stayTime = System.currentTimeMillis() - enterTimeMillis
        // Exit params are read here on the calling thread, even when the report itself is launched
        // later.
        val exitParams = safeCallback("onExit") { callback.onExitParams() }

        if (useAppScope) {
            // The report runs in the scope from BaseApplication.appScope rather than on the
            // caller's stack.
            BaseApplication.appScope.launch { reportPageEnd(stayTime, exitParams) }
        } else {
            reportPageEnd(stayTime, exitParams)
        }
    }

    private fun reportPageEnd(stayTime: Long, params: Map<String, Any>) {
        AppLogEventBuilder.create("page_end")
            .putString("current_page", pageName)
            .putNumber("stay_time_ms", stayTime)
            .putAll(params)
            .send()
    }

    /**
     * Reports a click on an item of this page under [eventId]. The page id defaults to this page's
     * name; the exposure model's fields (when given), [params] and the item's [tempData] follow.
     */
    fun reportClickEvent(
        eventId: String,
        exposeModel: Map<String, Any>?,
        clickType: Int,
        reportPageId: String? = null,
        params: Map<String, Any> = emptyMap(),
        tempData: Map<String, Any> = emptyMap(),
    ) {
        AppLogEventBuilder.create(eventId)
            .putString("current_page", reportPageId ?: pageName)
            .putString("source", source)
            .putNumber("click_type", clickType)
            .putAll(exposeModel.orEmpty())
            .putAll(params)
            .putAll(tempData)
            .send()
    }

    /** Reports [eventName] from this page with the page name and [params]. */
    fun trackEvent(eventName: String, params: Map<String, Any?> = emptyMap()) {
        AppLogEventBuilder.create(eventName)
            .putString("current_page", pageName)
            .putAll(params)
            .send()
    }

    fun trackPageClick(clickName: String, params: Map<String, Any> = emptyMap()) {
        AppLogEventBuilder.create("page_click")
            .putString("current_page", pageName)
            .putString("click_name", clickName)
            .putAll(params)
            .send()
    }

    // Runs a callback and falls back to an empty map if it throws.
    internal fun safeCallback(
        method: String,
        getParams: () -> Map<String, Any>
    ): Map<String, Any> = runCatching { getParams() }
        .onFailure { AppLogger.logE("PageTrackCallback.$method failed: ${it.message}", "PageTracker") }
        .getOrElse { emptyMap() }
}
