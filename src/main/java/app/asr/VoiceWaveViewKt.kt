/*
 * Draws a row of rounded vertical bars that show a sound level, dimmed when inactive and fully
 * opaque when active. VoiceWaveView converts its sizes to pixels, keeps the bar heights in
 * remembered state and restarts animateVoiceWave whenever active, level or alignment changes. The
 * Canvas reads that state at draw time and hands it to drawWaveform, which centres the bars.
 * updateCenterModeHeights rewrites heights in place from a per-bar distribution, while
 * updateScrollModeHeights returns a shifted copy with one new bar.
 */
package app.asr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kert.AppTheme
import kotlin.random.Random

/**
 * 音频波形可视化组件
 * 增强视觉效果，更加生动活跃
 *
 * @param modifier 修饰符
 * @param active 是否处于活跃状态
 * @param level 声音级别
 * @param alignment 对齐方式
 * @param color 波形条颜色
 * @param barCount 条形数量
 * @param barWidth 条形宽度
 * @param barSpacing 条形间距
 * @param minHeight 最小高度
 * @param maxHeight 最大高度
 * @param barRadius 条形圆角半径
 */
@Composable
fun VoiceWaveView(
    modifier: Modifier = Modifier,
    active: Boolean = false,
    level: Int = 0,
    alignment: ScrollAlignment = ScrollAlignment.CENTER,
    color: Color = AppTheme.colors.renderOwnerContent, // 默认使用设计系统中的颜色
    barCount: Int = 30,
    barWidth: Dp = 4.dp,
    barSpacing: Dp = 3.dp,
    minHeight: Dp = 4.dp,
    maxHeight: Dp = 32.dp,
    barRadius: Dp = 2.dp
) {
    // Sizes are converted once per composition with the current density, so all drawing and height
    // maths below works in pixels.
    val density = LocalDensity.current
    val widthPx = with(density) { barWidth.toPx() }
    val spacingPx = with(density) { barSpacing.toPx() }
    val minHeightPx = with(density) { minHeight.toPx() }
    val maxHeightPx = with(density) { maxHeight.toPx() }
    val cornerRadiusPx = with(density) { barRadius.toPx() }

    // 创建自然的高度分布模式，中间高两边低
    val heightDistribution = remember {
        // Factors run from 0.3*0.625 = 0.1875 at the edges up to 1.6*0.625 = 1.0 in the four
        // middle entries, so at full progress a middle bar reaches about maxHeight; the 30 entries
        // match the default barCount.
        floatArrayOf(
            0.3f * 0.625f,0.4f * 0.625f,0.5f * 0.625f,0.6f * 0.625f,0.7f * 0.625f,0.8f * 0.625f,
            0.9f * 0.625f,1.0f * 0.625f,1.1f * 0.625f,1.2f * 0.625f,1.3f * 0.625f,1.4f * 0.625f,
            1.5f * 0.625f,1.6f * 0.625f,1.6f * 0.625f,1.6f * 0.625f,1.6f * 0.625f,1.5f * 0.625f,
            1.4f * 0.625f,1.3f * 0.625f,1.2f * 0.625f,1.1f * 0.625f,1.0f * 0.625f,0.9f * 0.625f,
            0.8f * 0.625f,0.7f * 0.625f,0.6f * 0.625f,0.5f * 0.625f,0.4f * 0.625f,0.3f * 0.625f
        )
    }

    // 存储波形条高度
    val barHeights = remember { mutableStateOf(FloatArray(barCount) { minHeightPx }) }

    // 更新波形数据
    LaunchedEffect(active, level, alignment) {
        // Both branches pass identical arguments: level goes in as barCount and the view's
        // barCount as totalBars, together with the distribution, the pixel bounds and the shared
        // height state.
        when (alignment) {
            ScrollAlignment.CENTER -> {
                // 中央增长模式
                animateVoiceWave(
                    isRecording = active,
                    scrollMode = alignment,
                    barCount = level,
                    animatorSpeed = heightDistribution,
                    centerHeight = minHeightPx,
                    maxHeight = maxHeightPx,
                    totalBars = barCount,
                    heights = barHeights
                )
            }

            else -> {
                // 默认与CENTER相同
                animateVoiceWave(
                    isRecording = active,
                    scrollMode = alignment,
                    barCount = level,
                    animatorSpeed = heightDistribution,
                    centerHeight = minHeightPx,
                    maxHeight = maxHeightPx,
                    totalBars = barCount,
                    heights = barHeights
                )
            }
        }
    }

    // The draw lambda is remembered only against colour, active and the pixel sizes, but it reads
    // barHeights.value while drawing, so new heights assigned to the state still cause a redraw.
    Canvas(
        modifier = modifier.fillMaxSize(),
        onDraw = remember(color, active, widthPx, spacingPx, cornerRadiusPx) {
            { drawWaveform(
                barHeights.value,
                widthPx,
                spacingPx,
                cornerRadiusPx,
                color,
                active
            ) }
        }
    )
}

@Preview
@Composable
fun VoiceWaveformViewPreview() {
    val active = remember { mutableStateOf(false) }
    val level = remember { mutableStateOf(50) }

    VoiceWaveView(
        modifier = Modifier.fillMaxSize(),
        active = active.value,
        level = level.value,
        alignment = ScrollAlignment.CENTER
    )
}

// 辅助函数，将实际绘制逻辑拆分出去
private fun DrawScope.drawWaveform(
    barHeights:FloatArray,
    barWidth: Float,
    barSpacing: Float,
    cornerRadius: Float,
    color: Color,
    isActive: Boolean
) {
    // With 30 bars, width 4px and spacing 3px the row is 29*3 + 30*4 = 207px, so on a 307px canvas
    // startX is 50; a wider row gives a negative startX and overflows both sides equally.
    val barCount = barHeights.size
    // 计算总宽度和起始位置以居中对齐
    val totalWidth = (barCount - 1) * barSpacing + barCount * barWidth
    val startX = (size.width - totalWidth) / 2

    // 绘制每个条
    for (i in 0 until barCount) {
        val x = startX + i * (barWidth + barSpacing)
        val height = barHeights[i]
        // Bars are centred on the vertical midline, so they grow up and down by the same amount.
        val y = (size.height - height) / 2

        // 根据活跃状态设置透明度
        val opacity = if (isActive) 1.0f else 0.22f

        drawRoundRect(
            color = color.copy(alpha = opacity),
            topLeft = Offset(x, y),
            size = Size(barWidth, height),
            cornerRadius = CornerRadius(cornerRadius)
        )
    }
}

/**
 * 从中心向两侧增长的形态
 */
fun updateCenterModeHeights(
    barHeights: FloatArray,
    currentLevel: Int,
    heightDistribution: FloatArray,
    minHeightPx: Float,
    maxHeightPx: Float
) {
    // Level is tripled and clamped to 0..100, so level 20 gives progress 0.6, any level from 34 up
    // gives 1.0, and zero or negative levels keep every bar at minHeight.
    val progress = (currentLevel * 3).coerceIn(0, 100) / 100.0f
    val heightRange = maxHeightPx - minHeightPx

    for (i in barHeights.indices) {
        // 取对应位置的分布系数（超出范围时取边界值）
        val valueFloat = i.coerceIn(0, heightDistribution.size - 1)
        val baseHeight = minHeightPx + heightRange * heightDistribution[valueFloat]

        // 添加一些随机波动
        val randomFactor = 0.8f + 0.4f * Random.nextFloat()
        // The bar's span above minHeight is scaled by progress and a random factor in [0.8, 1.2);
        // e.g. min 4, max 32, factor 1.0, progress 1.0, random 1.0 gives 4 + 28 = 32.
        val variationAmount = (baseHeight - minHeightPx) * progress * randomFactor

        barHeights[i] = minHeightPx + variationAmount

    }
}

/**
 * 从右向左滚动的形态
 */
fun updateScrollModeHeights(
    barHeights: FloatArray,
    currentLevel: Int,
    minHeightPx: Float,
    maxHeightPx: Float
): FloatArray {
    val progress = (currentLevel * 3).coerceIn(0, 100) / 100.0f
    val heightRange = maxHeightPx - minHeightPx

    // 将所有条向左移动一个位置
    val newHeights = FloatArray(barHeights.size)
    // The input array is left untouched; index 0 is dropped and every other bar moves one place
    // left in the copy.
    for (i in 0 until barHeights.size - 1) {
        newHeights[i] = barHeights[i + 1]
    }

    // 最右侧的条设置为新的高度
    val randomFactor = 0.8f + 0.4f * Random.nextFloat()
    val variationAmount = heightRange * progress * randomFactor
    // The new bar uses the full height range rather than a distribution factor; the array must be
    // non-empty, since at size 0 this index is -1 and the write throws.
    newHeights[newHeights.size - 1] = minHeightPx + variationAmount

    return newHeights
}
