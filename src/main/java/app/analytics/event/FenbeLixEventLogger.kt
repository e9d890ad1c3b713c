/*
 * Turns startup, creation, pre-interaction and runtime-fault outcomes into analytics events. Each
 * method opens an AppLogEventBuilder under its own event name, fills a map keyed by the PARAM_
 * constants and sends it at once. Typed values such as load type, result and fault source are sent
 * by their label, and durations are floored at 0. The object holds no mutable state, so calls may
 * come in any order; reportRuntimeFault is the one reached through the ResultReporter interface.
 */
package app.analytics.event

import analytics.AppLogEventBuilder

/**
 * 交互故事事件工具类。
 *
 * 这里集中处理统计字段转换以及日志发送。
 */
object FenbeLixEventLogger : ResultReporter {

    /**
     * These are the event names passed to create; the PARAM_ keys below are shared, so result and
     * content_id appear in several events.
     */
    private const val EVENT_STARTUP_RESULT = "startup_result"
    private const val EVENT_RUNTIME_FAULT = "runtime_fault"
    private const val EVENT_CREATION_RESULT = "creation_result"
    private const val EVENT_PRE_INTERACTION_RESULT = "pre_interaction_result"

    private const val PARAM_PLAY_ID = "play_id"
    private const val PARAM_PAGE_ID = "page_id"
    private const val PARAM_CONTENT_ID = "content_id"
    private const val PARAM_LOAD_TYPE = "load_type"
    private const val PARAM_RESULT = "result"
    private const val PARAM_RECOVERY_ID = "recovery_id"
    private const val PARAM_FRAMEWORK_VERSION = "framework_version"
    private const val PARAM_CONTENT_LOAD_DURATION_MS = "content_load_duration_ms"
    private const val PARAM_STARTUP_DURATION_MS = "startup_duration_ms"
    private const val PARAM_ERROR_STAGE = "error_stage"
    private const val PARAM_REASON_CODE = "reason_code"
    private const val PARAM_FAULT_SOURCE = "fault_source"
    private const val PARAM_REQUEST_ACTION = "request_action"
    private const val PARAM_CREATION_DURATION_MS = "creation_duration_ms"
    private const val PARAM_RESPONSE_DURATION_MS = "response_duration_ms"

    /**
     * 上报启动结果事件。Null or blank optional fields are dropped; negative durations are
     * clamped to 0.
     */
    fun reportStartupResult(event: FenbeLixStartupEvent) {
        AppLogEventBuilder
            .create(EVENT_STARTUP_RESULT)
            .putAll(buildMap {
                // playId is non-null here but is still skipped when blank, while pageId and
                // contentId are put as they are, even if empty.
                event.playId.takeIf { it.isNotBlank() }?.let { put(PARAM_PLAY_ID, it) }
                put(PARAM_PAGE_ID, event.pageId)
                put(PARAM_CONTENT_ID, event.contentId)
                put(PARAM_LOAD_TYPE, event.loadType.label)
                put(PARAM_RESULT, event.result.label)
                event.recoveryId?.takeIf { it.isNotBlank() }?.let { put(PARAM_RECOVERY_ID, it) }
                event.frameworkVersion?.takeIf { it.isNotBlank() }?.let { put(PARAM_FRAMEWORK_VERSION, it) }
                event.contentLoadDurationMs?.let { put(PARAM_CONTENT_LOAD_DURATION_MS, it.coerceAtLeast(0L)) }
                event.startupDurationMs?.let { put(PARAM_STARTUP_DURATION_MS, it.coerceAtLeast(0L)) }
                event.errorStage?.let { put(PARAM_ERROR_STAGE, it.label) }
                event.reasonCode?.takeIf { it.isNotBlank() }?.let { put(PARAM_REASON_CODE, it) }
            })
            .send()
    }

    /**
     * 上报创建结果事件。
     *
     * @param durationMs 创建耗时，单位毫秒；可为 null
     */
    fun reportCreationResult(result: Outcome, durationMs: Long?) {
        AppLogEventBuilder
            .create(EVENT_CREATION_RESULT)
            .putAll(buildMap {
                put(PARAM_RESULT, result.label)
                // For example, durationMs = -5 is sent as 0, and null leaves the key out, so only
                // result is sent.
                if (durationMs != null) put(PARAM_CREATION_DURATION_MS, durationMs.coerceAtLeast(0L))
            })
            .send()
    }

    /**
     * 上报预交互结果事件。
     *
     * @param durationMs 响应耗时，单位毫秒；仅在 CLOSED 时上报，可为 null
     */
    fun reportPreInteractionResult(reason: CloseReason, requestAction: Int, durationMs: Long?) {
        AppLogEventBuilder
            .create(EVENT_PRE_INTERACTION_RESULT)
            .putAll(buildMap {
                put(PARAM_RESULT, reason.label)
                put(PARAM_REQUEST_ACTION, requestAction)
                // Any other reason drops the duration even when one is given; CLOSED with -3 sends
                // 0.
                if (reason == CloseReason.CLOSED && durationMs != null) put(PARAM_RESPONSE_DURATION_MS, durationMs.coerceAtLeast(0L))
            })
            .send()
    }


    /**
     * Unlike the startup event, playId may be null here, and contentId and the fault source label
     * are always sent.
     */
    override fun reportRuntimeFault(event: FenbeLixRuntimeFaultEvent) {
        AppLogEventBuilder
            .create(EVENT_RUNTIME_FAULT)
            .putAll(buildMap {
                // 空白的 play_id 与 framework_version 不上报
                event.playId?.takeIf { it.isNotBlank() }
                    ?.let { put(PARAM_PLAY_ID, it) }
                put(PARAM_CONTENT_ID, event.contentId)
                put(PARAM_FAULT_SOURCE, event.faultSource.label)
                event.frameworkVersion?.takeIf { it.isNotBlank() }
                    ?.let { put(PARAM_FRAMEWORK_VERSION, it) }
            })
            .send()
    }
}
