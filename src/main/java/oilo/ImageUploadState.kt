package oilo

import com.callelor.moment.home.page.data.ImageData

/**
 * 图片上传状态内部类
 */
data class ImageUploadState(
    val imageData: ImageData,
    val url: String? = null,
    val isUploading: Boolean = false,
    val error: String? = null
)
