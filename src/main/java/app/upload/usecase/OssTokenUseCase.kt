package app.upload.usecase

/**
 * 获取OSS上传凭证用例
 */
class OssTokenUseCase {
    companion object {
        /**
         * Log tag; its text differs from the class name.
         */
        private const val TAG = "GetOSSTokenUseCase"
    }
}
