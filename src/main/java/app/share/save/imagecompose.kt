/*
 * Renders a header and a footer composable into bitmaps and returns them through the two Ref
 * holders, header first and then footer. Each is placed in its own ComposeView sized from dpWidth.
 * RemixWatermarkUtils.toBitmapWithWindow then captures the view using the activity.
 */
package app.share.save

import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.deeplink.DensityUtils
import kotlin.jvm.internal.Ref
import share.save.widget.SaveHeader
import share.save.widget.SaveFooter

suspend fun imagecompose(
    activity: Activity, 
    headerBitmap: Ref.ObjectRef<Bitmap?>, 
    footerBitmap: Ref.ObjectRef<Bitmap?>, 
    dpWidth: Int, 
    dpSpacing: Long, 
    dpHeight: Int, 
    str: String, 
    bitmap2: Bitmap
) {
    val headerView = ComposeView(activity).apply {
        // LayoutParams takes pixels, so dpWidth is a pixel width here. The -2 is WRAP_CONTENT, so
        // the content sets the height.
        layoutParams = ViewGroup.LayoutParams(dpWidth, -2)
        setContent {
            SaveHeader(headerHeight = DensityUtils.getPx2dp(dpWidth).dp, dpSpacing = dpSpacing)
        }
    }
    headerBitmap.element = with(RemixWatermarkUtils) { headerView.toBitmapWithWindow(activity) }

    val footerView = ComposeView(activity).apply {
        layoutParams = ViewGroup.LayoutParams(dpWidth, -2)
        setContent {
            composeFooter(dpWidth, dpHeight, dpSpacing, str, bitmap2)
        }
    }
    footerBitmap.element = with(RemixWatermarkUtils) { footerView.toBitmapWithWindow(activity) }
}

@Composable
fun composeFooter(
    dpWidth: Int, 
    dpHeight: Int, 
    dpSpacing: Long, 
    str: String, 
    bitmap2: Bitmap
) {
    // The pixel width is converted to dp for the footer, while dpHeight is used as dp with no
    // conversion.
    SaveFooter(
        dpWidth = DensityUtils.getPx2dp(dpWidth).dp,
        dpHeight = dpHeight.dp,
        dpSpacing = dpSpacing,
        str = str,
        bitmap2 = bitmap2
    )
}
