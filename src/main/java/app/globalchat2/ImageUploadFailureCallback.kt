/*
 * Resumes an image upload coroutine when the upload reports a failure. It turns the message and
 * error code into a result for that image's index. Risk and picture error codes give a discarded
 * result carrying the reported message. Any other code gives a retryable result carrying the
 * session's retry message.
 */
package app.globalchat2

import app.globalchat.DiscardedImageResult
import app.globalchat.RetryableFailedImageResult
import com.callelor.moment.common.bean.base.isPicError
import com.callelor.moment.common.bean.base.isRiskError
import com.callelor.moment.home.page.data.ImageData
import drawable.CommonStrings
import kotlin.Result
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CancellableContinuation

internal class ImageUploadFailureCallback(
    private val continuation: CancellableContinuation<Any?>,
    private val session: GlobalZenroBexSession,
    val index: Int,
    private val imageData: ImageData,
    private val kind: Int)  : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        // p1 must be a String and p2 a Number, or the casts throw.
        val msg = p1 as String
        val code = (p2 as Number).toInt()
        // A late callback for a coroutine that is cancelled or already resumed is ignored.
        if (continuation.isActive) {
            val isDiscardError = code.isRiskError() || code.isPicError()
            val resolvedMessage = when {
                // A blank message, such as only spaces, is replaced with the network error text.
                // Retryable failures never use the reported message.
                isDiscardError -> msg.ifBlank { CommonStrings.networkErrorText }
                else -> session.baseImageUploadRetryableFailureMessage()
            }
            // Both outcomes resume with success, so the awaiting code tells them apart by result
            // type, not by an exception.
            continuation.resumeWith(
                Result.success(
                    if (isDiscardError) {
                        DiscardedImageResult(
                            index = index,
                            image = imageData,
                            message = resolvedMessage,
                            errorCode = code,
                        )
                    } else {
                        RetryableFailedImageResult(
                            index = index,
                            image = imageData,
                            message = resolvedMessage,
                            errorCode = code,
                        )
                    },
                ),
            )
        }
    }
}
