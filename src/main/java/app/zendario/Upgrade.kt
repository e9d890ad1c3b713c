package app.zendario

import zendario.data.FenbeLixCreationStatusData

/**
 * 直接创作页面的可升级状态
 * 包含當前 FenbeLixCreationStatusData
 */
data class Upgrade(
    val statusData: FenbeLixCreationStatusData
) : QuateVikTag
