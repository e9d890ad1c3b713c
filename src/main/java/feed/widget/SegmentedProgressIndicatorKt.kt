/*
 * Draws a row of equal-width rounded bars that together show progress through a sequence of
 * segments. Each bar is a track box holding an inner fill box. The fill's width fraction is picked
 * per index from completedCount and partialProgress. The bars split the row width evenly after the
 * spacing gaps.
 */
package feed.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kert.AppTheme
import kotlin.ranges.coerceIn

/**
 * 多分段进度条
 * @param modifier Modifier
 * @param segmentCount 总分段数
 * @param completedCount 已完成段数
 * @param partialProgress 当前段的进度（0f ~ 1f）
 * @param filledColor 已完成与进度条颜色
 * @param trackColor 底部轨道颜色
 * @param spacing 分段间距
 * @param height 高度
 */
@Composable
fun SegmentedProgressIndicator(
    modifier: Modifier = Modifier,
    segmentCount: Int,
    completedCount: Int,
    partialProgress: Float = 0f,
    filledColor: Color = AppTheme.colors.selectImage,
    trackColor: Color = AppTheme.colors.onDeleteImageRequested,
    spacing: Dp = 4.dp,
    height: Dp = 2.5.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top
    ) {
        // Zero or negative segmentCount draws no bars, leaving an empty row.
        repeat(segmentCount) { index ->
            val progress = when {
                // Example: segmentCount 4, completedCount 2, partialProgress 0.3 gives fills 1, 1,
                // 0.3, 0. A completedCount at or above segmentCount fills every bar, and a
                // negative one leaves all bars empty.
                index < completedCount -> 1f
                // Clamping keeps inputs like 1.5 or -0.2 within the bar width, and only the bar at
                // index completedCount uses the partial value.
                index == completedCount -> partialProgress.coerceIn(0f, 1f)
                else -> 0f
            }
            // A corner radius of half the height fully rounds the ends, and the clip also trims
            // the inner fill to that shape.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(height)
                    .clip(RoundedCornerShape(height / 2))
                    .background(trackColor)
            ) {
                // 填充部分
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(fraction = progress)
                        .background(filledColor)
                )
            }
        }
    }
}
