/*
 * Sends P-image analytics events. Each typed method merges its fixed fields into the caller's
 * baseParams and hands the result to trackEvent, which creates, fills and sends one event. Map
 * plus keeps right-hand entries, so fixed keys such as template_id, index or action_bar_type
 * override same-named keys in baseParams.
 */
package remix

import analytics.AppLogEventBuilder

/**
 * P图功能埋点上报
 */
object RemixTracker {

    const val TEMPLATE_CLICK_NAME = "remix_template"
    const val ACTION_BAR_TYPE_REMIX = "remix"

    /**
     * 通用事件上报
     */
    fun trackEvent(eventName: String, params: Map<String, Any>) {
        // Every call builds and sends its own event, so parameters never carry over between calls.
        val builder = AppLogEventBuilder.EventBuilderFactory.create(eventName)
        builder.putAll(params)
        builder.send()
    }

    /**
     * 模板点击上报
     *
     * @param templateId 模板ID
     * @param index 点击的模板序号
     */
    fun trackTemplateClick(
        templateId: String,
        index: Int,
        baseParams: Map<String, Any> = emptyMap(),
    ) {
        // For example, baseParams containing "index" to 9 with index 2 sends index 2, because the
        // fixed map is added last.
        trackEvent(
            "remix_template_click",
            baseParams + mapOf(
                "click_name" to TEMPLATE_CLICK_NAME,
                "template_id" to templateId,
                "index" to index,
            )
        )
    }

    /**
     * 模板露出上报
     *
     * @param templateId 模板ID
     * @param index 模板序号
     */
    fun trackTemplateShow(
        templateId: String,
        index: Int,
        baseParams: Map<String, Any> = emptyMap(),
    ) {
        trackEvent(
            "remix_template_show",
            baseParams + mapOf(
                "template_id" to templateId,
                "index" to index,
            )
        )
    }

    /**
     * 操作栏点击
     */
    fun trackActionBarClick(baseParams: Map<String, Any> = emptyMap()) {
        // Action bar click and show send the same parameter shape and differ only in event name.
        trackEvent(
            "action_bar_click",
            baseParams + mapOf(
                "action_bar_type" to ACTION_BAR_TYPE_REMIX,
            )
        )
    }

    /**
     * 操作栏露出
     */
    fun trackActionBarShow(baseParams: Map<String, Any> = emptyMap()) {
        trackEvent(
            "action_bar_show",
            baseParams + mapOf(
                "action_bar_type" to ACTION_BAR_TYPE_REMIX,
            )
        )
    }

    /**
     * P 图入口点击
     */
    fun trackEntryClick(baseParams: Map<String, Any> = emptyMap()) {
        // Entry events add no fields of their own and send baseParams unchanged.
        trackEvent("remix_entry_click", baseParams)
    }

    /**
     * P 图入口露出
     */
    fun trackEntryShow(baseParams: Map<String, Any> = emptyMap()) {
        trackEvent("remix_entry_show", baseParams)
    }
}
