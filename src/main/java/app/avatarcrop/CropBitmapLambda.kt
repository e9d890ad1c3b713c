package app.avatarcrop

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import app.imagecrop.ClipShape
import app.imagecrop.ImageCropUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the crop-area size, pan and offset so the crop can run later as one suspend call.
 */
class CropBitmapLambda(
    private val bitmap: Bitmap,
    private val size: Size,
    private val panX: Float,
    private val panY: Float,
    private val offset: Offset,
) {
    /**
     * Runs on Dispatchers.Default to keep pixel work off the main thread. The shape is always
     * RoundedRect.
     */
    suspend operator fun invoke(): Bitmap = withContext(Dispatchers.Default) {
        // panX and panY are the base fit scale and the user's zoom on top of it.
        ImageCropUtils.cropBitmap(
            bitmap,
            size,
            panX,
            panY,
            offset,
            cropShape = ClipShape.RoundedRect,
        )
    }
}
