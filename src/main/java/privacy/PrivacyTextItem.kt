package privacy

import androidx.compose.ui.text.AnnotatedString

/**
 * 隐私政策文本段落
 *
 * - [prefix]: 段落前缀
 * - [content]: 带注解的文本内容
 * - [onLinkUrlClick]: 可选的链接点击回调
 */
data class PrivacyTextItem(
    val prefix: String = "",
    val content: AnnotatedString,
    val onLinkUrlClick: ((String) -> Unit)? = null
)
