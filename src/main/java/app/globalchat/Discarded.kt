/*
 * Describes a discarded image by its index and image, with an optional message and error code.
 */
package app.globalchat

import com.callelor.moment.home.page.data.ImageData

data class DiscardedImageResult(override val index: Int, override val image: ImageData, val message: String?, val errorCode: Int? = null) : ImageResult
