/*
 * Derives an image's width-to-height ratio, e.g. 1920x1080 gives about 1.78.
 */
@file:JvmName("ImageInfoKt")

package com.callelor.moment.common.bean.user

val ImageInfo.aspectRatio: Float get() {
    return if (width > 0 && height > 0) {
        width.toFloat() / height.toFloat()
    } else {
        // Zero or negative sizes fall back to square.
        1f
    }
}
