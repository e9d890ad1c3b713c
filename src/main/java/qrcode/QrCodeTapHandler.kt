/*
 * Handles long presses on the QR image. Every press records a click event when a tracker is
 * present, then either saves a copy of the loaded bitmap through saveQrCodeToGallery or shows a
 * toast when no bitmap has arrived yet. bitmapState is read only at press time, so the handler
 * sees whatever the image loader last stored.
 */
package qrcode

import android.content.Context
import android.graphics.Bitmap
import analytics.PageRecorder
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import kotlin.collections.mapOf

class QrCodeTapHandler(
    val tracker: PageRecorder?,
    val pageTitle: String?,
    val context: Context,
    val scope: CoroutineScope,
    val bitmapState: MutableState<Bitmap?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { offset ->
                tracker?.trackPageClick(
                    "save_qr_code", mapOf("page_title" to pageTitle.orEmpty())
                )
                val bitmap = bitmapState.value
                if (bitmap != null) {
                    // 复制一份 ARGB_8888 的 bitmap 再保存
                    val safeBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                    // The saved bitmap is a separate immutable ARGB_8888 copy, so later changes to
                    // the state's bitmap do not touch the one being written.
                    saveQrCodeToGallery(context, safeBitmap, pageTitle, scope)
                } else {
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            R.string.home_settings_image_not_loaded
                        )
                    )
                }
            }
        )
    }
}
