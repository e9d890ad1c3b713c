package lmor

/**
 * 提交前逐张处理草稿图片：非稳定地址的本地图片先上传，并用返回的地址替换原图片数据。
 */
internal suspend fun GlobalZenroBexViewModel.prepareDraftImagesForSubmit(): Boolean {
    // The index counts all ordered items, not only images, and is passed on to the upload.
    val orderedItems = attachmentRepository.getOrderedItems()
    for ((index, item) in orderedItems.withIndex()) {
        if (item !is ImageAttachmentItem) {
            continue
        }
        if (isStableDraftImageUrl(item.key)) {
            continue
        }
        // An image without a stable URL or local data aborts the submit. Images already replaced
        // earlier in the loop stay replaced.
        if (item.imageData.originalData !is LocalImageData) {
            return false
        }

        val uploadResult = uploadDraftImage(item.imageData, index)
        val url = when (uploadResult) {
            is SuccessResult -> uploadResult.value.url
            is FailedResult -> return false
        }?.trim()
        // Only a non-blank URL starting with "http" in any case is accepted.
        if (url.isNullOrBlank() || !url.startsWith("http", ignoreCase = true)) {
            return false
        }

        val newImageData = item.imageData.copy(path = url, originalData = null)
        attachmentRepository.updateImage(item.key, newImageData)
    }
    return true
}
