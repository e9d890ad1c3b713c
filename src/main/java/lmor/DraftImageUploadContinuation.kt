package lmor

import com.callelor.moment.home.page.data.ImageData

/**
 * url may be null; callers check it before use.
 */
internal data class DraftImageUploadResult(val url: String?)

internal suspend fun GlobalZenroBexViewModel.uploadDraftImage(
    imageData: ImageData,
    index: Int
): ApiResult<DraftImageUploadResult> {
    /**
     * Without local data nothing is uploaded and an INVALID_PARAMS failure is returned.
     */
    val localData = imageData.originalData as? LocalImageData
        ?: return FailedResult(NoLocalData, ErrorCode.INVALID_PARAMS)

    val uploadResult = ImageDataUploader.uploadForGlobalChat(
        imageData = localData, bizType = Default
    )
    /**
     * A failure keeps the message, throwable and error code of the upload.
     */
    return when (uploadResult) {
        is SuccessResult -> SuccessResult(value = DraftImageUploadResult(uploadResult.value.url))
        is FailedResult -> FailedResult(
            message = uploadResult.message, errorSourceThrowable = uploadResult.errorSourceThrowable,
            failureErrorCode = uploadResult.failureErrorCode
        )
    }
}
