package app.globalchat

import com.callelor.moment.home.page.data.ImageData

/**
 * Kept apart from DiscardedImageResult in retryableFailedResults, ordered by index.
 */
data class RetryableFailedImageResult(override val index: Int, override val image: ImageData, val message: String?, val errorCode: Int? = null) : ImageResult
