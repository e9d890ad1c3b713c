package app.zendario

import animation.IntroMode
import zendario.data.FenbeLixCreationStatusData

/**
 * 直接创作页面的開場介紹狀態
 * 包含開場介紹模式和 FenbeLixCreationStatusData
 */
data class OpenIntro(
    val mode: IntroMode,
    val statusData: FenbeLixCreationStatusData
) : QuateVikTag
