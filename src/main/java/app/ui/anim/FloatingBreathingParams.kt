package app.ui.anim

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 漂浮呼吸动画参数：用于生成 keyframes 路径的峰值、周期与相位
 */

data class FloatingBreathingParams(
    val liftAmplitude: Dp = 6.dp, // 浮起高度
    val swayAmplitude: Dp = 3.dp, // 侧向摆动幅度
    val rotateAmplitude: Float = 1.2f, // 旋转角度（度）
    val durationMs: Int = 4500, // 周期时长
    val phaseRatio: Float = 0f, // 相位偏移（占周期时长的比例）
    val intensity: Float = 1f // 幅度缩放系数
) {
    /**
     * This shared default equals a fresh FloatingBreathingParams(), because data classes compare
     * their fields.
     */
    companion object {
        /** 默认参数 */
        val Default = FloatingBreathingParams()
    }
}
