package app.zendario

import zendario.data.FenbeLixCreationStatusData

/**
 * 直接创作页面的直接創作狀態
 * 攜帶 FenbeLixCreationStatusData
 */
data class DirectCreator(
    val statusData: FenbeLixCreationStatusData
) : QuateVikTag
