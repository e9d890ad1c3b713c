package app.palette

/**
 * 颜色调整配置参数
 */
data class ContrastConfig(
    val targetContrast: Float = 2.5f,     // 目标对比度 (1-21)
    val sFactor: Float = 1.0f,            // 饱和度调整因子
    val bezierP1X: Float = 0.25f,         // 贝塞尔曲线控制点1 X
    val bezierP1Y: Float = 0.1f,          // 贝塞尔曲线控制点1 Y
    val bezierP2X: Float = 0.75f,         // 贝塞尔曲线控制点2 X
    val bezierP2Y: Float = 0.9f           // 贝塞尔曲线控制点2 Y
)
