/*
 * Pairs a bitmap with a padding measured in density-independent pixels.
 */
package app.sticker

import android.graphics.Bitmap
import androidx.compose.ui.unit.Dp

data class BackdropEllipseBitmap(
    val bitmap: Bitmap,
    val paddingDp: Dp,
)
