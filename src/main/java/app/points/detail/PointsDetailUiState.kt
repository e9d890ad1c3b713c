package app.points.detail

import app.points.PointsTab

/**
 * 积分明细UI状态
 */
data class PointsDetailUiState(
    val showChargeDialog: Boolean = false,
    val tabs: List<PointsTab> = listOf(
        PointsTab.ALL,
        PointsTab.EXPENSE,
        PointsTab.INCOME
    ),
    val selectedIndex: Int = 0
)
