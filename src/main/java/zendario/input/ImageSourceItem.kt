package zendario.input

data class ImageSourceItem(
    val preview: ChatInputImagePreviewState,
    val source: ImageSource = ImageSource.CONVERSATION,
) : Labeled {
    /**
     * The key comes from path and cdnPath only, so status and source changes keep it.
     */
    override val key: String = "image_${preview.image.path}_${preview.image.cdnPath}"
}
