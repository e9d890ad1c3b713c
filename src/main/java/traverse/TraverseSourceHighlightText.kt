/*
 * Renders a one-line source label in a highlight colour, swapping an embedded {play_icon}{name}
 * template for a clickable icon-plus-name chip. processTraverseHighlight finds the template and
 * collapses it to one placeholder character, returning its position. The composable then either
 * draws the raw text when no position is found, or measures the name and sizes an inline
 * Placeholder from it. It also builds an annotated string whose inline slot uses the same id as
 * the chip's content map. Remembered values are keyed so the measurement, map and string are
 * rebuilt only when their inputs change.
 */
package traverse

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.home.HomeDrawableIds

import app.compose2.debounceClick
import app.shadow.TextShadowStyle
import kert.AppTheme

/**
 * Marker that must sit directly before the brace-wrapped source name for the chip to be used.
 */
private const val PLAY_ICON_TEMPLATE = "{play_icon}"

/**
 * Key shared by appendInlineContent and the inline content map; the two must match for the chip to
 * be drawn in the slot.
 */
private const val INLINE_ICON_ID = "traverse_highlight_icon"

/**
 * 识别并处理文本中的 template 占位格式。
 */
private fun processTraverseHighlight(
    text: String,
    sourceName: String
): Pair<String, Int> {
    // A blank name cannot form a usable template, so -1 sends the caller down the plain-text path.
    if (sourceName.isBlank()) return text to -1

    // 模板格式: {play_icon}{sourceName}
    val template = "$PLAY_ICON_TEMPLATE{$sourceName}"
    val urlStartIndex = text.indexOf(template)

    if (urlStartIndex >= 0) {
        // The index is taken before replacing, so it names the first occurrence; since each
        // occurrence shrinks to one character, it still points at the placeholder in the replaced
        // text.
        val replacedText = text.replace(
            oldValue = template,
            newValue = "\uFFFC"
        )
        // For "我穿越进了 {play_icon}{示例作者的作品}" the template starts at 6, giving a 7-character string
        // with the placeholder at index 6.
        return replacedText to urlStartIndex
    }

    return text to -1
}

/**
 * Text without the template, which exercises the plain single-line branch.
 */
@Preview(backgroundColor = 0xFF333333, showBackground = true)
@Composable
private fun PreviewTraverseSourceHighlightText_Fallback() {
    TraverseSourceHighlightText(
        sourceInfo = TraverseSourceInfo(
            text = "我穿越进了 示例作者的作品",
            sourceStoryId = "story_001",
            sourceName = "示例作者的作品"
        ),
        highlightColor = AppTheme.colors.highlight,
        onSourceClick = {}
    )
}

/**
 * Text ending in the template, which exercises the inline chip branch.
 */
@Preview(backgroundColor = 0xFF333333, showBackground = true)
@Composable
private fun PreviewTraverseSourceHighlightText_Normal() {
    TraverseSourceHighlightText(
        sourceInfo = TraverseSourceInfo(
            text = "我穿越进了 ${PLAY_ICON_TEMPLATE}{示例作者的作品}",
            sourceStoryId = "story_001",
            sourceName = "示例作者的作品"
        ),
        highlightColor = AppTheme.colors.highlight,
        onSourceClick = {}
    )
}

/**
 * 穿越源文本高亮组件
 *
 * 支持两种格式：
 * 1. 普通格式：文本中不含占位模板时，整段文本以高亮色单行显示
 * 2. 占位格式：文本中的 {play_icon}{sourceName} 会被替换为可点击图标 + 名字
 *
 * @param sourceInfo 穿越源信息
 * @param highlightColor 高亮颜色（如 AppTheme.colors.highlight）
 * @param onSourceClick 图标/名字点击回调
 */
@Composable
fun TraverseSourceHighlightText(
    sourceInfo: TraverseSourceInfo,
    highlightColor: Color,
    onSourceClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    val fullText = sourceInfo.text.orEmpty()
    val sourceName = sourceInfo.sourceName.orEmpty()
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current

    // --- 样式准备 ---
    val shadowStyle = TextShadowStyle()
    val baseTextStyle = remember(shadowStyle) { shadowStyle.copy(fontSize = 15.sp, fontWeight = FontWeight.W400) }
    // The name is measured with this heavier style so the placeholder fits the W500 name drawn in
    // the chip.
    val highlightStyle = remember(baseTextStyle) { baseTextStyle.copy(fontWeight = FontWeight.W500) }

    // Keyed on both strings so the search reruns only when either changes.
    val (processedText, nameIndex) = remember(fullText, sourceName) {
        processTraverseHighlight(fullText, sourceName)
    }

    // No template found: the whole text is shown as one highlighted line.
    if (nameIndex < 0) {
        Text(
            text = fullText,
            modifier = modifier,
            color = highlightColor,
            maxLines = 1,
            style = baseTextStyle
        )
    } else {
        // --- 模式：占位格式渲染 (Inline Content) ---


        val nameTextLayout =remember(sourceName, highlightStyle) {
            if (sourceName.isNotBlank()) measurer.measure(AnnotatedString(sourceName), highlightStyle) else null
        }

        // 占位宽度：播放图标(14dp) + 名字宽度
        val inlinePlaceholder = remember(nameTextLayout, density) {
            // Width is the 14 dp icon plus the measured name in pixels, converted to sp. At
            // density 2 with font scale 1, a 100 px name gives 128 px, which is 64 sp. With no
            // layout the composable returns without drawing anything.
            nameTextLayout?.let {
                Placeholder(
                    width = with(density) { (14.dp.toPx() + it.size.width).toSp() },
                    height = with(density) { it.size.height.toSp() },
                    placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                )
            }
        } ?: return

        // 始终持有最新的点击回调
        val sourceClickState = rememberUpdatedState(onSourceClick)



        // The map is not keyed on onSourceClick; the chip reads sourceClickState when tapped, so a
        // new callback takes effect without a rebuild. The Row fills the placeholder, so the whole
        // chip area is tappable.
        val inlineContentMap = remember(inlinePlaceholder, sourceName, highlightColor) {
            mapOf(
                INLINE_ICON_ID to InlineTextContent(inlinePlaceholder) {
                    Row(verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxSize()
                            .debounceClick { sourceClickState.value.invoke() }
                    ){
                        Icon(
                            painter = painterResource(HomeDrawableIds.home_icon_story_feed_make_same_replay),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = AppTheme.colors.highlight
                        )
                        Text(
                            text = sourceName,
                            color = highlightColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W500,
                            maxLines = 1
                        )
                    }
                }
            )
        }

        val annotatedText = remember(processedText, nameIndex, highlightColor) {
            buildAnnotatedString {
                // Clamping keeps substring in range; an index of 0 means nothing precedes the
                // chip.
                val safeNameIndex = nameIndex.coerceIn(0, processedText.length)
                if (safeNameIndex > 0) {
                    withStyle(style = SpanStyle(color = highlightColor)) {
                        append(processedText.substring(0, safeNameIndex))
                    }
                }
                // The inline slot stands in for the placeholder character, which is never appended
                // itself.
                appendInlineContent(INLINE_ICON_ID)
                // The suffix starts one past the index to skip the placeholder. In the example,
                // index 6 in a 7-character string leaves no suffix.
                if (nameIndex + 1 < processedText.length) {
                    withStyle(style = SpanStyle(color = highlightColor)) {
                        append(processedText.substring(nameIndex + 1))
                    }
                }
            }
        }

        // The inline content map supplies the chip for the slot, and maxLines 1 keeps the label on
        // a single line.
        Text(
            text = annotatedText,
            modifier = modifier,
            maxLines = 1,
            style = baseTextStyle,
            inlineContent = inlineContentMap
        )
    }
}
