/*
 * Runs a save block and passes its result to the owner's onResult under key; any other exception
 * becomes a Failed result, while cancellation propagates and reports nothing.
 */
package app.dispatch2

import app.upload.UploadResult
import java.util.concurrent.CancellationException

/** 保存协程体：执行保存，失败时转为失败结果，再回调 onResult。 */
internal class SaveResultLambda(
    private val block: suspend () -> UploadResult,
    private val owner: AutoSaveHandler,
    private val key: String
) {
    suspend fun run() {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            UploadResult.Failed(e.message ?: "保存失败", e)
        }
        owner.onResult(key, result)
    }
}
