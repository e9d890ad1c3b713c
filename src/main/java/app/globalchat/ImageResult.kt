package app.globalchat

import com.callelor.moment.home.page.data.ImageData

/**
 * Outcome of uploading one image of a batch; index is the image's position in the submitted list.
 */
sealed interface ImageResult {
    val index: Int
    val image: ImageData
}
