/*
 * Pairs an image with an integer index in one immutable value.
 */
package app.globalchat

import com.callelor.moment.home.page.data.ImageData

internal data class IndexedBaseImage(
    val index: Int,
    val image: ImageData,
)
