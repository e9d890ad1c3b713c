package app.zendario.keys

/**
 * 底部卡片高度参数数据类
 *
 * @property bottomCardHeight 底部卡片高度列表
 * @property bottomCardHeightDiff 底部卡片高度差
 */
data class BottomCardHeightParams(
    val bottomCardHeight: List<Float> = emptyList(),
    val bottomCardHeightDiff: Float = 0f
)
