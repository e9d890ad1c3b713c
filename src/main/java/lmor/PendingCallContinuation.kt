package lmor

/**
 * Checks format and size against CREATOR_IMAGE_MAX_BYTES first. A failed check is returned as it
 * is and nothing is uploaded.
 */
internal suspend fun GlobalZenroBexViewModel.uploadRoleLibraryImage(imageData: LocalImageData): ApiResult<ImageUploadCompleteResponseData> {
    val checkResult = VideoResourceValidator.validateLocalImage(
        imageData = imageData,
        maxSizeBytes = CREATOR_IMAGE_MAX_BYTES,
        unsupportedFormatMessage = UNSUPPORTED_ROLE_IMAGE_FORMAT,
        oversizeMessage = ROLE_IMAGE_SIZE_LIMIT_MESSAGE
    )
    if (checkResult is FailedResult) {
        return checkResult
    }
    return ImageDataUploader.uploadForGlobalChat(
        imageData = imageData,
        bizType = "creator_role_library_add"
    )
}
