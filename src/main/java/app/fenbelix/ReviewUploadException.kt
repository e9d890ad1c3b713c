package app.fenbelix

/**
 * 🔑 **携带错误码的上传异常**
 */
internal class ReviewUploadException(val code: Int, override val message: String) : Exception(message)
