package app.profile

import com.callelor.moment.common.bean.user.ProfileTagLayout

/**
 * OC（Original Character）展示相关状态
 * 包含 OC 展示和贴纸跟随层相关的所有状态
 */
data class OcDisplayUiState(
    val ocLayoutParams: OcLayoutParams? = null,
    val currentUserStickers: List<ProfileTagLayout> = emptyList(),
    val ocDisplayType: BodyType = BodyType.HALF_BODY, // OC 显示类型（全身/半身），默认为半身
    val isRoleTabSupported: Boolean = false,    // 当前 OC 是否支持 roles 信息
    val isSavingStickers: Boolean = false
)
