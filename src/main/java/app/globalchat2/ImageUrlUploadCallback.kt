/*
 * Resumes an image upload coroutine with a success result once the upload returns its URL and an
 * optional theme color. Every kind first records the upload success, using the chat id as the
 * scene, and then resumes. Kind 0 turns the image into a network image whose path is the download
 * URL. Other kinds only store the URL in cdnPath. Nothing is tracked or resumed once the coroutine
 * is inactive.
 */
package app.globalchat2

import app.globalchat.SuccessImageResult
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import kotlin.Result
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CancellableContinuation

internal class ImageUrlUploadCallback(
    private val continuation: CancellableContinuation<Any?>,
    val session: GlobalZenroBexSession,
    val chatId: String,
    val imageData: ImageData,
    val index: Int,
    private val kind: Int)  : Function2<Any?, Any?, Unit> {


    override fun invoke(p1: Any?, p2: Any?): Unit {
        // p1 is cast to a non-null String, while p2 may be null.
        val imageUrl = p1 as String
        val themeColor = p2 as String?
        if (continuation.isActive) {
            when (kind) {
                0 -> {
                    session.chatFeature.tracker.trackPhotoUploadSuccess(
                        uploadScene = chatId,
                        photoId = imageUrl,
                        photoSource = imageData.photoSource,
                    )
                    continuation.resumeWith(
                        Result.success(
                            SuccessImageResult(
                                index = index,
                                image = imageData.copy(
                                    type = ImageType.TYPE_NETWORK,
                                    path = OssUrlUtils.toDownloadUrl(imageUrl) ?: imageData.path,
                                    themeColor = themeColor ?: imageData.themeColor,
                                    cdnPath = imageUrl,
                                ),
                            ),
                        ),
                    )
                }

                else -> {
                    session.chatFeature.tracker.trackPhotoUploadSuccess(
                        uploadScene = chatId,
                        photoId = imageUrl,
                        photoSource = imageData.photoSource,
                    )
                    continuation.resumeWith(
                        Result.success(
                            SuccessImageResult(
                                index = index,
                                image = imageData.copy(cdnPath = imageUrl),
                            ),
                        ),
                    )
                }
            }
        }
    }
}
