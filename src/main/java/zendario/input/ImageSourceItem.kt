/*
 * Wraps an image preview as a labeled item tagged with a chat target, which defaults to
 * conversation.
 */
package zendario.input

data class ImageSourceItem(
    val preview: ChatInputImagePreviewState,
    val source: ChatTarget = ChatTarget.CONVERSATION,
) : Labeled {
    /**
     * Only path and cdnPath build the label, so neither source nor upload status changes it.
     */
    override fun getLabel(): String = "image_${preview.image.path}_${preview.image.cdnPath}"
}
