/*
 * Converts ReferImage and ImageInfo into ImageData and back, and picks what an image loader should
 * receive for a given ImageData. Network conversions store the raw url as cdnPath and its download
 * form as path, while the reverse conversions read cdnPath, so a round trip keeps the CDN address.
 * getDownloadModel hands bitmap data over directly and sends other types through
 * getDownloadImageUrl.
 */
package app.wellevex

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import com.callelor.moment.home.page.data.ImageType
import image.cache.ImageCache

internal fun ReferImage.toImageData(): ImageData {
    // A null url gives an empty path and cdnPath rather than null.
    val downloadUrl = url?.let(OssUrlUtils::toDownloadUrl).orEmpty()
    return ImageData(
        type = ImageType.TYPE_NETWORK,
        path = downloadUrl,
        cdnPath = url.orEmpty(),
        themeColor = themeColor,
        photoSource = photoSource
    )
}

/**
 * 按图片类型返回下载来源：
 * - 网络图转换为下载地址。
 * - 本地相册图返回非空白的本地路径。
 * - 本地缓存图从图片缓存中读取。
 */
fun ImageData?.getDownloadImageUrl(): Any? {
    if (this == null) return null
    return when (type) {
        ImageType.TYPE_NETWORK -> OssUrlUtils.toDownloadUrl(path)
        // Blank or null album paths become null through toLocalPath.
        ImageType.TYPE_ALBUM -> path.toLocalPath()
        ImageType.TYPE_CACHE -> ImageCache.getCachedBytes(path)
        else -> null
    }
}

fun ImageData?.getDownloadModel(): Any? {
    if (this == null) return null
    return if (type == ImageType.TYPE_BITMAP) {
        // Bitmap images return their in-memory data; types with no branch in getDownloadImageUrl
        // end as null.
        originalData
    } else {
        getDownloadImageUrl()
    }
}

private fun String?.toLocalPath(): String? {
    if (isNullOrBlank()) {
        return null
    }

    return this
}

fun getCropType(info: ImageRenderInfo?): ScrollDirection {
    // Missing info counts as a square ratio of 1, which falls through to NONE.
    val width = info?.aspectRatio ?: 1f

    // Comparisons are strict: 2.0 exceeds 16/9 (about 1.78) and scrolls horizontally, 0.5 is below
    // 9/16 (0.5625) and scrolls vertically, and exactly 16/9 gives NONE.
    if (width > 16f / 9f) {
        return ScrollDirection.HORIZONTAL
    }

    if (width < 9f / 16f) {
        return ScrollDirection.VERTICAL
    }

    return ScrollDirection.NONE
}

/** 只转换 CDN 地址、主题色和图片来源。 */
internal fun ImageData.toReferImage(): ReferImage {
    return ReferImage(
        themeColor = themeColor,
        url = cdnPath,
        photoSource = photoSource
    )
}

internal fun com.callelor.moment.common.bean.user.ImageInfo.toImageData(): ImageData {
    return ImageData(
        type = ImageType.TYPE_NETWORK,
        path = url?.let(OssUrlUtils::toDownloadUrl).orEmpty(),
        cdnPath = url.orEmpty(),
        themeColor = themeColor,
        photoSource = photoSource,
        stayDuration = stayDuration
    )
}

/** 转换为底图信息，只保留必要字段。 */
internal fun ImageData.toImageInfo(): com.callelor.moment.common.bean.user.ImageInfo {
    // Description, name and aiGenerated are fixed values, not taken from this image.
    return com.callelor.moment.common.bean.user.ImageInfo(
        description = "Base image",
        name = "base_image",
        url = cdnPath,
        themeColor = themeColor,
        photoSource = photoSource,
        stayDuration = stayDuration,
        aiGenerated = false
    )
}
