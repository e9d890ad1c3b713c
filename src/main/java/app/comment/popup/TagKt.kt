package app.comment.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 评论面板用 Tag 样式。
 *
 * 布局逻辑：
 * - [Box] 外层提供 [heightIn] 最小高度 15dp 与 [wrapContentWidth]——
 *   最小高度 15dp，同时自适应文字宽度。
 * - 背景为 4dp 圆角的 [backgroundColor]。
 * - 前景 [Text] 用 [Alignment.Center] 居中、[Modifier.padding] 内部留呼吸。
 *
 * @param modifier 外层 Modifier
 * @param backgroundColor 背景色
 * @param textColor 文字颜色
 * @param text Tag 显示文本
 */
@Composable
fun Tag(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    textColor: Color,
    text: String
) {
    // heightIn and wrapContentWidth come before background, so the rounded background covers the
    // measured tag: at least 15dp high and as wide as the text plus padding.
    val tagModifier = modifier
        .heightIn(min = 15.dp)
        .wrapContentWidth()
        .background(color = backgroundColor, shape = RoundedCornerShape(4.dp))
    Box(
        modifier = tagModifier,
        contentAlignment = Alignment.Center
    ) {
        // The vertical padding is only 0.5dp, so the 15dp minimum sets the height whenever the
        // text line is shorter than that.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.5.dp),
            color = textColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )
    }
}
