/*
 * Renders one row of a lazy attachment list and serves as the item content lambda that receives an
 * index. It takes the item at that index and draws a character or image attachment, binding the
 * row's callbacks to that item.
 */
package zendario.input

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.callelor.moment.home.page.zendario.rolelibrary.ActionDispatcher

internal class AttachmentItemContent(
    private val items: List<AttachmentItem>,
    private val enabled: Boolean,
    private val onCharacterClick: (AttachmentItem) -> Unit,
    private val onConversation: (AttachmentItem) -> Unit,
    private val onCharacterReference: (AttachmentItem) -> Unit,
    private val onImageClick: (AttachmentItem) -> Unit,
    private val onImageDelete: (AttachmentItem) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, and any item type other than the two below renders
        // nothing.
        when (val item = items[index]) {
            is CharacterAttachmentItem -> {
                val character = item.character
                // remember keyed on the callback and the item keeps the same bound action across
                // recompositions until either one changes.
                val boundCharacterClick = remember(onCharacterClick, item) {
                    ActionDispatcher(6, onCharacterClick, item)
                }
                CreationTabCharacterAttachment(character, enabled, boundCharacterClick)
            }
            is ImageAttachmentItem -> {
                val preview = item.preview
                // True for every image source except CHARACTER_EDIT_COVER.
                val protectedReference = item.source != ImageSource.CHARACTER_EDIT_COVER
                // The body click binds onConversation and onCharacterReference, and the delete
                // button gets its own action binding onImageClick and onImageDelete; each is
                // rebuilt only when its keys change.
                val boundConversation = remember(item, onConversation, onCharacterReference) {
                    ChatTargetClickAction(item, onConversation, onCharacterReference, 0)
                }
                val boundImageClick = remember(item, onImageClick, onImageDelete) {
                    ChatTargetClickAction(item, onImageClick, onImageDelete, 1)
                }
                CreationTabImageAttachment(
                    preview = preview,
                    enabled = enabled,
                    protectedReference = protectedReference,
                    onBodyClick = boundConversation,
                    onDeleteClick = boundImageClick
                )
            }
        }
    }
}
