package app.content.type

import animation.IntroMode
import animation.FenbeLixIntroTrackingContext
import app.navigation3.BaseInitParam

/**
 * 互动短剧封面（Intro）初始化参数
 */
data class FenbeLixIntroInitParam(
    /** 入口来源 */
    override val source: String,
    /** 动画模式 */
    val mode: IntroMode,
    /** 权限状态，默认 "not_applied" */
    val permissionStatus: String = "not_applied",
    /** 展示文案 */
    val message: String? = null,
    /** 埋点上下文 */
    val trackingContext: FenbeLixIntroTrackingContext? = null,
    /** 启动创作回调，可为 null */
    val startCreator: (() -> Unit)? = null,
) : BaseInitParam(source)
