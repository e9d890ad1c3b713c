/*
 * Holds the three flags MeScreen reads to decide which overlay is shown.
 */
package orfo

data class MeUiState(
    // 是否显示个人资料编辑
    val showProfileEditOverlay: Boolean = false,
    /**
     * 是否显示充值弹窗。
     * */
    val showReChargeDialog: Boolean = false,
    /**
     * 是否显示积分详情弹窗。
     * */
    val showPointsDetailDialog: Boolean = false
)
