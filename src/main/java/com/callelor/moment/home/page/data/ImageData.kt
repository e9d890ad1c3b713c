package com.callelor.moment.home.page.data

import androidx.annotation.Keep

/**
 * 统一图片数据模型
 * @param type 图片类型
 * @param originalData 原始数据，可能是Bitmap、Uri、资源ID、图片路径等
 * @param path 图片路径，可能是Uri、资源ID、图片路径等
 * @param cdnPath CDN图片路径
 * @param renderInfo 渲染信息
 * @param photoSource 来源
 * @param exifData EXIF数据
 * @param stayDuration 页面停留时间
 */
@Keep
data class ImageData(
    val type: ImageType = ImageType.TYPE_UNKNOWN,
    val originalData: Any? = null,
    val path: String = "", // Uri、资源ID、图片路径
    val themeColor: String? = null, // 主题色
    val cdnPath: String = "",
    val renderInfo: ImageRenderInfo? = null,
    val photoSource: String? = null,
    val exifData: Map<String, String>? = null,
    val stayDuration: Int = 0,
){
    /**
     * Returns a Bitmap only when type is TYPE_BITMAP and originalData really is one; a mismatched
     * type or payload gives null instead of throwing.
     */
    fun getBitmapData(): android.graphics.Bitmap? {
        if (type == ImageType.TYPE_BITMAP) {
            return originalData as? android.graphics.Bitmap
        }
        return null
    }
}
