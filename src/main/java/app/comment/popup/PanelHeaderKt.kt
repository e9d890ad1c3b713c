/*
 * Builds the comment panel's top bar from a nullable comment count and a close callback: the count
 * chooses between two string resources or leaves the title out, and clicks on the round button go
 * straight to onClose. Title and button share one Box, so the title centres on the whole padded
 * row while the button sits over its end edge.
 */
package app.comment.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debugTestTag
import com.callelor.moment.home.R
import drawable.CommonIcons
import kert.AppTheme

/**
 * 评论面板头部。
 *
 * - 外层 [Column]：撑满宽度，`verticalArrangement = Top, horizontalAlignment = Start`。
 * - 标题行 [Box]：`fillMaxWidth` + `padding(horizontal = 20.dp, vertical = 14.dp)`。
 * - 标题 Text：`debugTestTag("comment_count_label")` + `Modifier.align(Alignment.Center)`，在行内居中。
 * - 关闭 [IconButton]：右侧 `align(Alignment.CenterEnd)`，自身尺寸 32dp，
 *   背景 [AppTheme.colors.iconButtonBackground] + [CircleShape] 剪切（先 clip 再 background），
 *   `debugTestTag("comment_panel_close_button")` 挂在 IconButton 上。
 *
 * @param commentCount 评论总数。`null`=不显示标题，`>0`=总数，否则=无评论。
 * @param onClose 关闭按钮回调。
 * @param modifier 外层容器 modifier。
 */
@Composable
fun PanelHeader(
    commentCount: Long?,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With only one child, the Top and Start settings matter only if more rows are added below the
    // title row.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 头部行：标题居中，关闭按钮靠右
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // 标题（绝对居中）
            if (commentCount != null) {
                // Zero and any negative count fall to the no-comments text; for example, 0 gives
                // the no-comments string and 5 gives the count format filled with 5.
                val label = if (commentCount > 0) {
                    // The Long is passed as the format argument, so the resource's placeholder
                    // must take an integer value.
                    stringResource(R.string.home_comment_count_format, commentCount)
                } else {
                    stringResource(R.string.home_comment_no_comments)
                }
                // The title is drawn before the button Box, so where the two overlap, the button
                // paints on top.
                Text(
                    text = label,
                    modifier = Modifier.debugTestTag("comment_count_label").align(Alignment.Center),
                    color = AppTheme.colors.titleText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // 关闭按钮（右侧） —— 必须先 clip 再 background 否则背景会铺满 32dp 方块
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(AppTheme.colors.iconButtonBackground),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize makes the button's touch area fill the 32dp clipped circle
                // without changing the parent's measured size, so the whole round background takes
                // clicks.
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.debugTestTag("comment_panel_close_button").matchParentSize()
                ) {
                    PanelHeaderIcons()
                }
            }
        }
    }
}

/**
 * Close glyph of the panel header's round button.
 */
@Composable
private fun PanelHeaderIcons() {
    // contentDescription is null, so the icon gives no spoken label of its own; IconButton centres
    // this 16dp glyph inside the 32dp circle.
    Icon(
        painter = painterResource(CommonIcons.commonClose),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = AppTheme.colors.iconPrimary,
    )
}
