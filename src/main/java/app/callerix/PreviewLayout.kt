/*
 * Computes where the camera preview sits. The screen height minus both insets and a 49dp bottom
 * gap is passed with the container width to AspectSizeHelper. Its offsets become the left and top
 * of the returned ImageInsets.
 */
package app.callerix

import app.wellevex.ImageInsets
import app.deeplink.DensityUtils
import padx.AspectSizeHelper

internal object PreviewLayout {

    fun computePreviewLayout(
        containerWidth: Int,
        screenHeight: Int,
        topInset: Int,
        bottomInset: Int,
    ): ImageInsets {
        // 扣除预览区域底部 49dp 的空白距离
        val availableHeight = screenHeight - topInset - bottomInset - DensityUtils.getDp2px(49)
        val previewAspectSize = AspectSizeHelper.calculateAspectSize(
            width = containerWidth.toFloat(),
            height = availableHeight.toFloat()
        )
        return ImageInsets().apply {
            left = previewAspectSize.offsetX
            top = previewAspectSize.offsetY
            right = (availableHeight - top) / 2
        }
    }
}
