/*
 * Pairs an optional uploaded image and message with a discard flag.
 */
package lmor

import com.callelor.moment.home.page.data.ImageData

data class BraraFenImageUploadResult(
    val uploadedImage: ImageData? = null,
    val message: String? = null,
    val shouldDiscard: Boolean = false,
)
