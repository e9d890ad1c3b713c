/*
 * Fills in missing render and EXIF data for album images from the file at their path.
 * extractAlbumImageRenderInfo reads the bounds, decodes a small sampled bitmap and derives the
 * aspect ratio and colors from it.
 */
package mfis

import android.graphics.BitmapFactory
import app.palette.ContrastColors
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import kotlin.math.max

/**
 * Only null fields are extracted, and an extractor that throws leaves its field null.
 */
fun enrichAlbumSelectionImageData(
    imageData: ImageData,
    renderInfoExtractor: (String) -> ImageRenderInfo?,
    exifInfoExtractor: (String) -> Map<String, String>?
): ImageData {
    if (imageData.path.isBlank()) return imageData
    return imageData.copy(
        renderInfo = imageData.renderInfo ?: runCatching { renderInfoExtractor(imageData.path) }.getOrNull(),
        exifData = imageData.exifData ?: runCatching { exifInfoExtractor(imageData.path) }.getOrNull()
    )
}

internal fun extractAlbumImageRenderInfo(path: String): ImageRenderInfo? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    val width = options.outWidth
    val height = options.outHeight
    if (width <= 0 || height <= 0) return null
    // Decode a downsampled copy of roughly this size for color extraction
    val target = 300
    // For a 4000x3000 image this is max(13, 10) = 13, while images under 300 on both sides give 0,
    // which is raised to 1.
    val sample = (max(width / target, height / target)).coerceAtLeast(1)
    val opts = BitmapFactory.Options().apply { inSampleSize = sample }
    val bmp = BitmapFactory.decodeFile(path, opts) ?: return null
    return try {
        val colors = ContrastColors.extractAndroidColorsFromBitmap(bmp)
        ImageRenderInfo(
            aspectRatio = width.toFloat() / height.toFloat(),
            backgroundGradientColors = colors,
            backgroundColor = colors.firstOrNull()
        )
    } finally {
        // Recycled even when color extraction throws.
        bmp.recycle()
    }
}
