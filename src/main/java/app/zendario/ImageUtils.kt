/*
 * Normalizes image bytes in four steps: it decodes them, applies the EXIF orientation,
 * center-crops images whose width/height ratio falls outside 9:16 to 16:9, and re-encodes the
 * result as JPEG. processImageByAspectRatio drives this pipeline and calls the private helpers in
 * order: read the orientation, rotate, then crop. Images already inside the ratio range with no
 * rotation tag are returned untouched. A caught failure returns the original bytes.
 */
package app.zendario

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import app.dispatch.StringFormatter
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

object ImageUtils {
    private const val TAG = "ImageUtils"
    /**
     * These are the bounds of the accepted range: 16/9 ≈ 1.778 is the widest ratio left uncropped,
     * and 9/16 = 0.5625 is the tallest.
     */
    private const val ASPECT_RATIO_16_9 = 16f / 9f
    private const val ASPECT_RATIO_9_16 = 9f / 16f


    /**
     * Reads the EXIF orientation of the image, falling back to ORIENTATION_NORMAL on failure.
     */
    private fun readExifOrientation(imageData: ByteArray): Int {
        // If the EXIF data cannot be parsed, the image is treated as normally oriented, so a bad
        // metadata block does not stop processing.
        return try {
            imageData.inputStream().use { stream ->
                ExifInterface(stream)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    /**
     * Applies the given EXIF orientation to a bitmap.
     */
    private fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> return bitmap
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            // Transpose and transverse each combine a quarter turn with a horizontal mirror;
            // postScale takes effect after the rotation.
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(-90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            else -> return bitmap
        }
        return try {
            // The input bitmap is returned unchanged when the transform fails, so callers can
            // compare identities before recycling.
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (rotated != bitmap) rotated else bitmap
        } catch (e: Exception) { bitmap }
    }

    /**
     * Center-crops the bitmap to targetRatio. With cropWidth it keeps the full height and trims
     * the sides; otherwise it keeps the full width and trims top and bottom. Example: for
     * 4000x1000 at 16/9, newW = 1778 and left = (4000-1778)/2 = 1111.
     */
    private fun cropToAspectRatio(bitmap: Bitmap, targetRatio: Float, cropWidth: Boolean): Bitmap {
        val w = bitmap.width; val h = bitmap.height
        return if (cropWidth) {
            val newW = (h * targetRatio).roundToInt()
            val left = ((w - newW) / 2).coerceAtLeast(0)
            Bitmap.createBitmap(bitmap, left, 0, newW.coerceAtMost(w), h)
        } else {
            // Example: for 1000x3000 at 9/16, newH = 1000/0.5625 ≈ 1777.8, which rounds to 1778,
            // so top = (3000-1778)/2 = 611.
            val newH = (w / targetRatio).roundToInt()
            val top = ((h - newH) / 2).coerceAtLeast(0)
            Bitmap.createBitmap(bitmap, 0, top, w, newH.coerceAtMost(h))
        }
    }

    /**
     * Processes image bytes by EXIF rotation and aspect ratio enforcement.
     *
     * Pipeline: decode → apply rotation from EXIF → crop if ratio out of range → re-encode as JPEG.
     */
    @JvmStatic
    @JvmOverloads
    fun processImageByAspectRatio(bytes: ByteArray, quality: Int = 85): ByteArray {
        return try {
            // Fast bounds-only decode
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. Non-positive
            // sizes mean the bytes could not be read as an image, so they are returned as they
            // are.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            val imgW = opts.outWidth
            val imgH = opts.outHeight
            if (imgW <= 0 || imgH <= 0) return bytes
            val ratio = imgW.toFloat() / imgH.toFloat()

            // Fast path: ratio OK + no rotation needed → zero modification
            if (ratio in ASPECT_RATIO_9_16..ASPECT_RATIO_16_9) {
                val exif = readExifOrientation(bytes)
                if (exif == ExifInterface.ORIENTATION_UNDEFINED ||
                    exif == ExifInterface.ORIENTATION_NORMAL) {
                    return bytes
                }
            }

            // Decode
            val exifOrientation = readExifOrientation(bytes)
            val bitmap: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bitmap == null) return bytes

            // Apply EXIF rotation
            val rotated = applyExifOrientation(bitmap, exifOrientation)
            // The source is recycled only when rotation produced a new bitmap; otherwise the
            // bitmap still in use would be recycled.
            if (rotated != bitmap) {
                bitmap.recycle()
            }

            val w = rotated.width
            val h = rotated.height
            if (w <= 0 || h <= 0) { rotated.recycle(); return bytes }
            val aspectRatio = w.toFloat() / h.toFloat()

            // Crop if needed
            val cropped: Bitmap = when {
                aspectRatio > ASPECT_RATIO_16_9 -> cropToAspectRatio(rotated, ASPECT_RATIO_16_9, cropWidth = true)
                aspectRatio < ASPECT_RATIO_9_16 -> cropToAspectRatio(rotated, ASPECT_RATIO_9_16, cropWidth = false)
                else -> rotated
            }

            // Encode
            val output = ByteArrayOutputStream()
            cropped.compress(Bitmap.CompressFormat.JPEG, quality, output)
            val result = output.toByteArray()
            // The identity check stops one bitmap from being recycled twice when no crop happened.
            if (cropped != rotated) {
                cropped.recycle()
            }
            rotated.recycle()
            output.close()
            result
        } catch (e: Exception) {
            // On failure, the error is logged and the caller receives the unmodified input bytes.
            StringFormatter.logConcatenated(
                "图片处理失败: ",
                e.message,
                TAG
            )
            bytes
        }
    }
}
