package app.dispatch2

import app.upload.RemixSaveFlow
import app.upload.UploadResult
import kotlinx.coroutines.CoroutineScope

/**
 * 自动保存：持有协程作用域、保存用例和结果回调。
 */
class AutoSaveHandler(
    val scope: CoroutineScope,
    val autoSaveRemixAssetUseCase: RemixSaveFlow = RemixSaveFlow(),
    val onResult: (String, UploadResult) -> Unit
)
