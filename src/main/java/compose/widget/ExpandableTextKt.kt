package compose.widget

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.StringResIds
import kert.AppTheme

private const val DEFAULT_COLLAPSED_MAX_LINES = 4

/**
 * 文本展开/收起组件
 *
 * 通过测量文本是否超出指定最大行数来决定是否提供展开/收起功能。
 *
 * 功能特性：
 * 1. 自动检测文本截断，并仅在需要时提供展开入口
 * 2. 展开状态持久化，支持屏幕旋转和进入/退出后台的状态恢复
 * 3. Clickable 功能由参数控制，默认启用
 * 4. 支持点击回调，由外部直接实现具体业务逻辑
 *
 * @param modifier Modifier for the container
 * @param content The text content to display; nothing is shown if it is blank
 * @param maxLines Maximum number of lines when collapsed (default: 4)
 * @param expandText Fixed text for "展开" link
 * @param collapseText Fixed text for "收起" link
 * @param textStyle Text style for the content
 * @param linkStyle Style for the action link
 * @param clickable Whether the "展开" link reacts to clicks (default: true)
 * @param expandOnClick Whether clicking the "展开" link expands the text (default: true)
 *   Note: This parameter only takes effect when clickable is true
 * @param onClick Optional click callback (default: null)
 *   - Invoked when the "展开" link is clicked and clickable is true
 *   - Must be implemented externally by the caller; ExpandableText only calls it when triggered
 *
 * 展开状态持久化：
 * - 使用 rememberSaveable 自动保存展开状态
 * - 支持屏幕旋转 (configuration changes)
 * - 支持进入/退出后台 (state restoration)
 * - 状态保存在组件自身的生命周期中
 *
 * 点击事件处理：
 * - clickable 控制"展开"链接是否可点击
 * - expandOnClick 控制是否点击时展开（在 clickable 为 true 时生效）
 * - onClick 在点击"展开"链接时回调，由外部直接实现具体业务逻辑
 */
@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    content: String,
    maxLines: Int = DEFAULT_COLLAPSED_MAX_LINES,
    expandText: String = stringResource(StringResIds.common_expand),
    collapseText: String = stringResource(StringResIds.common_collapse),
    textStyle: TextStyle = TextStyle.Default.copy(
        color = AppTheme.colors.textPrimary,
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 24.sp,
    ),
    linkStyle: SpanStyle = SpanStyle(
        color = AppTheme.colors.textLink,
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal
    ),
    clickable: Boolean = true,
    expandOnClick: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // Skip rendering if content is blank
    if (content.isBlank()) return

    var isExpanded by rememberSaveable { mutableStateOf(false) }

    val textMeasurer = rememberTextMeasurer()

    // These are read inside the link listener, which lives in a remembered AnnotatedString whose
    // keys leave these values out. Reading them through updated state makes a click see the latest
    // arguments without rebuilding the text.
    val clickableEnabled by rememberUpdatedState(clickable)
    val expandOnClickEnabled by rememberUpdatedState(expandOnClick)
    val onClickCallback by rememberUpdatedState(onClick)

    // Base text annotated string (cache by content and textStyle)
    val baseText = remember(content, textStyle) {
        buildAnnotatedString {
            withStyle(textStyle.toSpanStyle()) {
                append(content)
            }
        }
    }

    // Show expand/collapse link only when content is long
    BoxWithConstraints(modifier.fillMaxWidth()) {
        val maxWidth = constraints.maxWidth

        // "展开"链接文本的单行宽度
        val expandTextWidth = remember(textMeasurer, expandText, textStyle) {
            textMeasurer.measure(
                text = AnnotatedString(expandText),
                style = textStyle
            )
        }.size.width.toFloat()

        // 按最大行数裁切测量原文，以判断是否存在视觉溢出
        val collapsedLayoutResult = remember(baseText, maxWidth, maxLines, textMeasurer, textStyle) {
            textMeasurer.measure(
                text = baseText,
                style = textStyle,
                overflow = TextOverflow.Clip,
                maxLines = maxLines,
                constraints = Constraints(maxWidth = maxWidth)
            )
        }

        // With no overflow there is no link, and isExpanded has no effect.
        if (!collapsedLayoutResult.hasVisualOverflow) {
            Text(
                text = content,
                modifier = Modifier.fillMaxWidth(),
                style = textStyle,
            )
        } else if (isExpanded) {
            // 展开状态: 原文 + " 收起"，放不下时换行显示
            val expandedText = remember(content, collapseText, textStyle, linkStyle, maxWidth, textMeasurer) {
                val inlineTextLayout = textMeasurer.measure(
                    text = AnnotatedString("$content $collapseText"),
                    style = textStyle,
                    constraints = Constraints(maxWidth = maxWidth)
                )
                val rawTextLayout = textMeasurer.measure(
                    text = AnnotatedString(content),
                    style = textStyle,
                    constraints = Constraints(maxWidth = maxWidth)
                )

                // 追加"收起"后行数增加，说明需要单独放到新的一行
                val needsNewLine = inlineTextLayout.lineCount > rawTextLayout.lineCount

                buildAnnotatedString {
                    withStyle(textStyle.toSpanStyle()) {
                        append(content)
                    }
                    if (needsNewLine) {
                        append("\n")
                    }
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = "COLLAPSE",
                            styles = TextLinkStyles(style = linkStyle),
                            linkInteractionListener = { isExpanded = false }
                        )
                    ) {
                        // The separating space is only needed when the link shares the content's
                        // last line.
                        append(if (needsNewLine) collapseText else " $collapseText")
                    }
                }
            }
            Text(
                text = expandedText,
                modifier = Modifier.fillMaxWidth(),
                style = textStyle,
            )
        } else {
            // 收起状态: 截断的原文 + "展开"，"展开"贴着最后一行的右侧
            val collapsedText = remember(collapsedLayoutResult, expandTextWidth, maxWidth, expandText, linkStyle) {
                // The text was measured with maxLines, so this is the last visible line. Overflow
                // was detected, so lineCount is at least 1.
                val lineIndex = collapsedLayoutResult.lineCount - 1
                // visibleEnd = true leaves trailing whitespace and line breaks out of the line
                // end.
                val lineEndOffset = collapsedLayoutResult.getLineEnd(lineIndex, true)

                // 为"展开"链接在最后一行右侧留出位置
                val linkAreaStartX = (maxWidth - expandTextWidth).coerceAtLeast(0f)

                // 取该位置对应的字符偏移，并多减1个字符
                val offset = (collapsedLayoutResult.getOffsetForPosition(
                    Offset(
                        x = linkAreaStartX,
                        y = collapsedLayoutResult.getLineTop(lineIndex)
                    )
                ) - 1).coerceIn(0, lineEndOffset)

                buildAnnotatedString {
                    // Slicing baseText, not content, keeps the textStyle span on the kept part.
                    append(baseText.subSequence(0, offset))

                    val link = LinkAnnotation.Clickable(
                        tag = "EXPAND",
                        styles = TextLinkStyles(style = linkStyle),
                        linkInteractionListener = {
                            if (clickableEnabled) {
                                // The callback runs before the expand, and both only run if
                                // clickable is true at click time.
                                onClickCallback?.invoke()

                                if (expandOnClickEnabled) {
                                    isExpanded = true
                                }
                            }
                        }
                    )
                    withLink(link) {
                        append(expandText)
                    }
                }
            }
            // maxLines keeps the collapsed text within the limit, even if the appended link would
            // wrap.
            Text(
                text = collapsedText,
                modifier = Modifier.fillMaxWidth(),
                maxLines = maxLines,
                style = textStyle,
            )
        }
    }
}
