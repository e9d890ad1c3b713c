package app.analytics.event

/**
 * 交互故事启动事件。
 */
data class FenbeLixStartupEvent(
    val playId: String,
    val pageId: String,
    val contentId: String,
    val loadType: LoadType,
    val result: LoadState,
    val recoveryId: String? = null,
    val frameworkVersion: String? = null,
    val contentLoadDurationMs: Long? = null,
    val startupDurationMs: Long? = null,
    val errorStage: ErrorSource? = null,
    val reasonCode: String? = null
)
