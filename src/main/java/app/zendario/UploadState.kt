package app.zendario

/**
 * 上传状态密封类
 * 定义上传图片数据时的各种状态
 */
sealed class UploadState {
    /** 初始状态 */
    class Initial : UploadState()
    
    /** 上传失败 */
    data class Failed(val message: String, val throwable: Throwable? = null) : UploadState()
}
