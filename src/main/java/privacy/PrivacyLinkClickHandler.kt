/*
 * Turns a tap on laid-out text into a link callback. The handler waits for taps and maps each tap
 * position to a character offset through the latest TextLayoutResult in textState. It then looks
 * up a "PRIVACY_LINK_URL" annotation on item.content at that offset. The text composable must
 * write its layout result into textState before any tap can resolve.
 */
package privacy

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextLayoutResult

/**
 * 链接点击处理器
 *
 * 职责：检测文本中的链接点击事件
 */
class PrivacyLinkClickHandler(
    private val item: PrivacyTextItem,
    private val textState: MutableState<TextLayoutResult?>,
    private val onLinkClick: (String) -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset ->
                handleTap(item, textState, onLinkClick, offset)
            }
        )
    }

    private companion object {
        fun handleTap(
            item: PrivacyTextItem,
            textState: MutableState<TextLayoutResult?>,
            onLinkClick: (String) -> Unit,
            offset: Offset
        ) {
            // Before the first layout the state is null, so taps are silently dropped.
            val layoutResult = textState.value ?: return
            val offsetInBubble = layoutResult.getOffsetForPosition(offset)

            // Start and end are both the tapped offset, so only annotations covering that
            // character match, and the first one wins where ranges overlap.
            val link = item.content.getStringAnnotations(
                start = offsetInBubble,
                end = offsetInBubble,
                tag = "PRIVACY_LINK_URL"
            ).firstOrNull()

            link?.let { onLinkClick(it.item) }
        }
    }
}
