/*
 * Sorts a batch's per-image results into successes, discarded results and retryable failures, each
 * ordered by the result's index. All three lists are built once, when the object is made from
 * itemResults.
 */
package app.globalchat

import com.callelor.moment.home.page.data.ImageData

data class BaseImageUploadBatchResult(
    val itemResults: List<ImageResult>
) {
    /**
     * After sorting, only the images are kept, so their indices are dropped here.
     */
    val successImages: ArrayList<ImageData> =
        ArrayList(
            itemResults
                .filterIsInstance<SuccessImageResult>()
                .sortedBy { it.index }
                .map { it.image }
        )

    val discardedResults: List<DiscardedImageResult> =
        itemResults
            .filterIsInstance<DiscardedImageResult>()
            .sortedBy { it.index }

    val retryableFailedResults: List<RetryableFailedImageResult> =
        itemResults
            .filterIsInstance<RetryableFailedImageResult>()
            .sortedBy { it.index }

    /**
     * False for an empty batch; true only when every result is DiscardedImageResult.
     */
    val hasOnlyDiscarded: Boolean
        get() =
            successImages.isEmpty() &&
                retryableFailedResults.isEmpty() &&
                discardedResults.isNotEmpty()
}
