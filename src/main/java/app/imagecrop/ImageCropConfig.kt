/*
 * Holds the settings for one crop screen: the frame's shape, width-to-height ratio, corner radius,
 * how much the area outside the frame is dimmed, the toolbar mode and the button labels. Two
 * ready-made presets live in the companion object.
 */
package app.imagecrop

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.util2.StringResources
import com.callelor.moment.home.R

data class ImageCropConfig(
        val cropShape: ClipShape = ClipShape.Circle,
        val aspectRatio: Float = 1f,
        val cornerRadius: Dp = 0.dp,
        val overlayAlpha: Float = 0.35f,
        val topBarStyle: ToolbarMode = ToolbarMode.CloseOnly,
        val saveButtonText: String = StringResources.getString(R.string.home_crop_save),
        val savingButtonText: String = StringResources.getString(R.string.home_crop_saving),
) {
    companion object {

        /**
         * A square frame with 32dp rounded corners that keeps the default labels.
         */
        val Avatar = ImageCropConfig(
                cropShape = ClipShape.RoundedRect,
                aspectRatio = 1f,
                cornerRadius = 32.dp,
                overlayAlpha = 0.35f,
                topBarStyle = ToolbarMode.CloseOnly,
        )

        /**
         * A portrait 9:16 frame with heavier dimming, a back-and-delete toolbar and the done label
         * on the save button.
         */
        val Role = ImageCropConfig(
                cropShape = ClipShape.RoundedRect,
                aspectRatio = 9f / 16f,
                cornerRadius = 28.dp,
                overlayAlpha = 0.7f,
                topBarStyle = ToolbarMode.BackAndDelete,
                saveButtonText = StringResources.getString(R.string.home_crop_done),
        )
    }
}
