package app.globalchat

import app.zendario.form.ChatInputImagesMessage
import app.zendario.form.GlobalZenroBexMessage
import app.zendario.form.Identifiable
import app.zendario.form.MessageKind
import app.globalchat3.toImageUrls
import com.callelor.moment.home.page.data.ImageData

internal object LocalEditApplier {
    fun applyLocalEdit(
        messages: List<Identifiable>,
        replacedRequestId: String,
        newRequestId: String,
        content: String,
        editMode: MessageKind,
        chatInputImages: List<String>? = null,
        conversationImages: List<ImageData>? = null,
        isLastMessage: Boolean,
    ): List<Identifiable> {
        val replacedIndex = messages.indexOfFirst { message ->
            message is GlobalZenroBexMessage.UserText && message.requestId == replacedRequestId
        }
        // If the replaced request is not found, the list is kept and only editability is
        // recomputed.
        if (replacedIndex < 0) {
            return messages.markLastEditableUserText(
                editEnabled = isLastMessage,
            )
        }
        val previousUserText = messages[replacedIndex] as GlobalZenroBexMessage.UserText
        val replacement = GlobalZenroBexMessage.UserText(
            id = newRequestId,
            requestId = newRequestId,
            kind = editMode,
            content = content,
            isEditable = true,
            isStartingLocalEdit = true,
            sourceAction = previousUserText.sourceAction,
            hasStartInputAssets = previousUserText.hasStartInputAssets,
        )
        val previousImageUrls = conversationImages.orEmpty()
        // New chat input images win. Otherwise the conversation image URLs are used, and if both
        // are empty no image message is added.
        val imageUrls = chatInputImages
            .orEmpty()
            .takeIf { it.isNotEmpty() }
            ?: previousImageUrls.toImageUrls().takeIf { it.isNotEmpty() }
        val replacementImages = imageUrls?.let {
            listOf(
                ChatInputImagesMessage(
                    id = "$newRequestId-chat-input-image",
                    requestId = newRequestId,
                    kind = editMode,
                    imageUrls = it,
                    originalInputImages = previousImageUrls,
                )
            )
        }.orEmpty()
        // Everything from the replaced text onward is dropped, and so is the replaced request's
        // image message before it. The new images go before the new text.
        return (messages.take(replacedIndex)
            .filterNot { message ->
                message is ChatInputImagesMessage && message.requestId == replacedRequestId
            } + replacementImages + replacement)
            .markLastEditableUserText(
                editEnabled = isLastMessage,
            )
    }
}
