package mdis

/**
 * 上传图片状态
 */
sealed class UploadImageState {
    /** 新上传的图片 */
    data class NewUpload(val index: Int = 0) : UploadImageState()
    /** 已有的图片 */
    data class SavedImage(val index: Int) : UploadImageState()
}
