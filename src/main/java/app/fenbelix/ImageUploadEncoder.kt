/*
 * Turns an album image reference into JPEG bytes and then into a data URL. loadImageBytes first
 * treats the path as a file and falls back to a content URI. Either way, the bytes go through
 * resizeJpeg, which scales them with ImageProcessor using the DEFAULT upload config. It
 * recompresses with RGB565 at 5 MB or more, and re-encodes through a Bitmap only when the output
 * lacks a JPEG signature. toDataUrl stores the final bytes in an ImageStore and returns its photo
 * id together with the base64 data URL.
 */
package app.fenbelix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import app.image.ImageProcessor
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.home.page.data.ImageData
import java.io.ByteArrayOutputStream
import java.io.File

internal object ImageUploadEncoder {
    private val openAlbumImageConfig = ImageUploadConfig.DEFAULT

    fun resizeJpeg(bytes: ByteArray, width: Int?, height: Int?): ByteArray {
        // A null width or height falls back to the config's scale size. The two sides are resolved
        // independently.
        val targetWidth = width ?: openAlbumImageConfig.scaleWidth
        val targetHeight = height ?: openAlbumImageConfig.scaleHeight
        var processed = ImageProcessor.resize(
            targetWidth,
            targetHeight,
            openAlbumImageConfig.imageQuality,
            bytes
        )
        // The 5f threshold is inclusive, so output that fileSizeMb reports as exactly 5 is also
        // recompressed.
        if (ImageProcessor.fileSizeMb(processed) >= 5f) {
            processed = ImageProcessor.forceCompressWithRgb565(
                openAlbumImageConfig.imageQuality,
                processed
            )
        }

        // Already a JPEG (FF D8 FF signature), no re-encoding needed.
        if (processed.size >= 3 &&
            processed[0] == 0xFF.toByte() &&
            processed[1] == 0xD8.toByte() &&
            processed[2] == 0xFF.toByte()
        ) {
            return processed
        }

        // Bytes that BitmapFactory cannot decode raise an IllegalArgumentException rather than
        // returning empty output.
        val bitmap = BitmapFactory.decodeByteArray(processed, 0, processed.size)
            ?: throw IllegalArgumentException("decode image failed")
        return try {
            ByteArrayOutputStream().use { output ->
                val ok = bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    openAlbumImageConfig.imageQuality,
                    output
                )
                if (!ok) {
                    throw IllegalArgumentException("compress jpeg failed")
                }
                output.toByteArray()
            }
        } finally {
            // Runs whether compress succeeds or throws, so the decoded bitmap's memory is released
            // on both paths.
            bitmap.recycle()
        }
    }

    fun loadImageBytes(data: ImageData, context: Context, width: Int?, height: Int?): ByteArray {
        val imagePath = data.path
        if (imagePath.isBlank()) {
            throw IllegalArgumentException("empty image path")
        }

        val file = File(imagePath)
        // A plain file path wins. Only strings that are not an existing file are parsed as a URI.
        if (file.exists()) {
            return resizeJpeg(file.readBytes(), width, height)
        }

        val uri = Uri.parse(imagePath)
        // The return inside use leaves the whole function. If openInputStream gives null, control
        // falls through to the exception below.
        context.contentResolver.openInputStream(uri)?.use { input ->
            return resizeJpeg(input.readBytes(), width, height)
        }

        throw IllegalArgumentException("open image input stream failed")
    }

    fun toDataUrl(bytes: ByteArray, store: ImageStore): OpenAlbumPhotoResult {
        val entry = store.put(bytes)
        // NO_WRAP keeps the base64 free of line breaks, so the data URL stays one string.
        val base64 = Base64.encodeToString(entry.bytes, Base64.NO_WRAP)
        return OpenAlbumPhotoResult(
            photoId = entry.photoId,
            photoUrl = "data:${entry.mimeType};base64,$base64",
        )
    }
}
