/*
 * Applies an edit to the chat message list locally. The edited user text and everything after it
 * are dropped, and a new user text, with an optional image grid, is appended under the new request
 * id. The editable flags are then recomputed over the resulting list.
 */
package app.globalchat

import app.zendario.form.UserChatInputImageGrid
import app.zendario.form.UserText
import app.zendario.form.Identifiable
import app.zendario.form.MessageKind
import app.globalchat3.toImageUrls
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.home.page.data.ImageData

internal object LocalEditApplier {
    fun applyLocalEdit(
        messages: List<Identifiable>,
        targetRequestId: String,
        newRequestId: String,
        text: String,
        kind: MessageKind,
        chatInputImages: List<String>? = null,
        images: List<ImageData>? = null,
        editable: Boolean,
    ): List<Identifiable> {
        val replacedIndex = messages.indexOfFirst { message ->
            message is UserText && message.requestId == targetRequestId
        }
        // When the target is not found, the list stays unchanged apart from recomputing the
        // editable flags.
        if (replacedIndex < 0) {
            return messages.markLastEditableUserText(
                editEnabled = editable,
            )
        }
        val previousUserText = messages[replacedIndex] as UserText
        // The editable = true set here is overwritten by the final marking. The source action and
        // start input asset flag carry over from the replaced message.
        val replacement = UserText(
            id = newRequestId,
            text = text,
            requestId = newRequestId,
            editMode = kind,
            editable = true,
            sourceAction = previousUserText.sourceAction,
            hasStartInputAssets = previousUserText.hasStartInputAssets,
        )
        val previousImages = images.orEmpty()
            .mapNotNull { it.toGlobalChatInputConversationImage(ConversationImage.USAGE_CHAT) }
        // Explicit chat input URLs take precedence; otherwise the URLs come from the converted
        // images. With neither, no grid is added.
        val imageUrls = chatInputImages
            .orEmpty()
            .takeIf { it.isNotEmpty() }
            ?: toImageUrls(previousImages).takeIf { it.isNotEmpty() }
        val replacementImages: List<Identifiable> = imageUrls?.let {
            listOf(
                UserChatInputImageGrid(
                    id = "$newRequestId-chat-input-image",
                    requestId = newRequestId,
                    editMode = kind,
                    chatInputImages = it,
                    conversationImages = previousImages,
                    sourceAction = previousUserText.sourceAction,
                )
            )
        }.orEmpty()
        // The earlier grid for the target request is filtered out so that it is not duplicated by
        // the new grid, which sits before its text.
        return (messages.take(replacedIndex)
            .filterNot { message ->
                message is UserChatInputImageGrid && message.requestId == targetRequestId
            } + replacementImages + replacement)
            .markLastEditableUserText(
                editEnabled = editable,
            )
    }
}
