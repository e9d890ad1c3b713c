package app.share.save

import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.deeplink.DensityUtils
import share.save.widget.SaveFooter
import share.save.widget.SaveHeader

/**
 * Renders the header and footer strips of a merged long image; the footer carries the QR code
 * and the author's nickname handle. Each strip is composed in a ComposeView [width] pixels wide
 * and captured through the activity's window, so both calls must run on the main thread.
 */
object MergeImageRenderer {

    suspend fun renderHeader(activity: Activity, width: Int, backgroundColor: Color): Bitmap? {
        val headerView = ComposeView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setContent {
                SaveHeader(width = DensityUtils.getPx2dp(width).dp, color = backgroundColor)
            }
        }
        return with(RemixWatermarkUtils) { headerView.toBitmapWithWindow(activity) }
    }

    suspend fun renderFooter(
        activity: Activity,
        width: Int,
        backgroundColor: Color,
        qrCodeSizeDp: Int,
        qrCodeBitmap: Bitmap?,
        nickname: String,
    ): Bitmap? {
        val footerView = ComposeView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setContent {
                SaveFooter(
                    width = DensityUtils.getPx2dp(width).dp,
                    qrSize = qrCodeSizeDp.dp,
                    backgroundColor = backgroundColor,
                    nikeName = nickname,
                    bitmap = qrCodeBitmap,
                )
            }
        }
        return with(RemixWatermarkUtils) { footerView.toBitmapWithWindow(activity) }
    }
}
