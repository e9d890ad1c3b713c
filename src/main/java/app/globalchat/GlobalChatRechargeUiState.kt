/*
 * Holds which recharge overlays are visible and the remaining cost; by default everything is
 * hidden and the cost is zero.
 */
package app.globalchat

data class GlobalChatRechargeUiState(
    val showPointsDetailOverlay: Boolean = false,
    val showStoryUnlockOverlay: Boolean = false,
    val showLoadingDialog: Boolean = false,
    val rechargeOverlayShowType: BalanceWarning? = null,
    val remainCostPoints: Int = 0,
)
