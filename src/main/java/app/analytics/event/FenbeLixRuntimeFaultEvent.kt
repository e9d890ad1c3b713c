package app.analytics.event

/**
 * 交互故事运行时故障事件。
 */
data class FenbeLixRuntimeFaultEvent(
    val playId: String?,
    val contentId: String,
    val faultSource: CrashType2,
    val frameworkVersion: String? = null
)
