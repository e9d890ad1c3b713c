/*
 * Pairs a successful result's image with its index.
 */
package app.globalchat

import com.callelor.moment.home.page.data.ImageData

data class SuccessImageResult(override val index: Int, override val image: ImageData) : ImageResult
