package app.zendario

import zendario.data.FenbeLixCreationStatusData

/**
 * 直接创作页面的不可用状态
 * 用於顯示錯誤信息
 * 可選地攜帶 statusData
 */
data class Unavailable(
    val message: String,
    val statusData: FenbeLixCreationStatusData? = null
) : QuateVikTag
