/*
 * Tags where an image comes from; only TYPE_BITMAP lets ImageData.getBitmapData return a Bitmap.
 */
package com.callelor.moment.home.page.data

import androidx.annotation.Keep

@Keep
enum class ImageType {
    TYPE_UNKNOWN,
    TYPE_CACHE,
    TYPE_ALBUM,
    TYPE_NETWORK,
    TYPE_BITMAP,
}
