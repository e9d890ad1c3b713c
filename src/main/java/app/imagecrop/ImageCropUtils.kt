/*
 * Turns a bitmap that has been scaled and panned inside a crop frame into either a new clipped
 * bitmap or a rectangle in source pixels. cropMatrix is the forward transform that cropBitmap
 * draws with, and computeCropArea applies the inverse of that same transform. computeCropOffset
 * gives the pan limits, and decodeBitmap supplies the input bitmap.
 */
package app.imagecrop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType

import lacp.LogUtils

// imageSize is the crop frame in px and uiScale the user's zoom on top of baseScale; offset is the pan of the image centre from the frame centre in px.
object ImageCropUtils {

	private const val TAG = "ImageCropUtils"

	/**
	 * Returns the largest allowed pan on each axis, which is half of how far the scaled image
	 * overhangs the frame, or 0 if it doesn't overhang. For example, a 1000x800 bitmap at scale
	 * 0.5 becomes 500x400, and in a 300x300 frame that gives (100, 50).
	 */
	fun computeCropOffset(
		bitmap: Bitmap,
		imageSize: Size,
		baseScale: Float,
		uiScale: Float,
	): Size {
		val scale = baseScale * uiScale
		val scaledW = bitmap.width * scale
		val scaledH = bitmap.height * scale
		val cropW = imageSize.width
		val cropH = imageSize.height

		val maxX = maxOf(0f, (scaledW - cropW) / 2f)
		val maxY = maxOf(0f, (scaledH - cropH) / 2f)
		return Size(maxX, maxY)
	}

	fun cropMatrix(
		bitmap: Bitmap,
		imageSize: Size,
		baseScale: Float,
		uiScale: Float,
		offset: Offset,
	): Matrix {
		val matrix = Matrix()
		// The bitmap centre is moved to the origin first so that the scale acts about the centre.
		// The later translate then puts that centre at the frame centre plus the pan.
		matrix.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
		val scale = baseScale * uiScale
		matrix.postScale(scale, scale)

		val cropW = imageSize.width
		val cropH = imageSize.height
		val tx = cropW / 2f + offset.x
		val ty = cropH / 2f + offset.y
		matrix.postTranslate(tx, ty)

		return matrix
	}

	fun cropBitmap(
		bitmap: Bitmap,
		imageSize: Size,
		baseScale: Float,
		uiScale: Float,
		offset: Offset,
		cropShape: ClipShape = ClipShape.Circle,
		cornerRadiusPx: Float = 0f,
	): Bitmap {
		// Frame sizes are truncated to whole pixels and kept at 1 or more, because createBitmap
		// rejects zero sizes.
		val cropW = imageSize.width.toInt().coerceAtLeast(1)
		val cropH = imageSize.height.toInt().coerceAtLeast(1)
		val result = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(result)
		val paint = Paint(Paint.ANTI_ALIAS_FLAG)

		when (cropShape) {
			ClipShape.Circle -> {
				val clipPath = Path()
				// The circle is inscribed on the shorter side, so a non-square frame gets
				// transparent areas beyond the circle.
				clipPath.addCircle(cropW / 2f, cropH / 2f, minOf(cropW, cropH) / 2f, Path.Direction.CW)
				canvas.clipPath(clipPath)
			}
			ClipShape.RoundedRect -> {
				// With a zero radius no clip is set, and the whole rectangle is drawn.
				if (cornerRadiusPx > 0f) {
					val clipPath = Path()
					clipPath.addRoundRect(
							RectF(0f, 0f, cropW.toFloat(), cropH.toFloat()),
							cornerRadiusPx,
							cornerRadiusPx,
							Path.Direction.CW
					)
					canvas.clipPath(clipPath)
				}
			}
		}

		val matrix = cropMatrix(bitmap, imageSize, baseScale, uiScale, offset)
		canvas.drawBitmap(bitmap, matrix, paint)

		return result
	}

	fun decodeBitmap(imageData: ImageData): Bitmap? {
		LogUtils.info(TAG, "decodeBitmapFromImageData path=${imageData.path}, type=${imageData.type}")
		// Album and cache images are decoded from their path, and a blank path gives null. Bitmap
		// images are taken from originalData only if it is a Bitmap, and any other type gives
		// null.
		return when (imageData.type) {
			ImageType.TYPE_ALBUM, ImageType.TYPE_CACHE -> {
				if (imageData.path.isBlank()) {
					null
				} else {
					val bitmap = BitmapFactory.decodeFile(imageData.path)
					if (bitmap == null) {
						LogUtils.warn(TAG, "BitmapFactory.decodeFile returned null for ${imageData.path}")
					}
					bitmap
				}
			}
			ImageType.TYPE_BITMAP -> {
				val bitmap = imageData.originalData as? Bitmap
				if (bitmap != null) {
					LogUtils.info(TAG, "Got Bitmap from originalData: ${bitmap.width}x${bitmap.height}")
				} else {
					LogUtils.warn(TAG, "originalData is not a Bitmap: ${imageData.originalData?.javaClass?.name}")
				}
				bitmap
			}
			else -> {
				LogUtils.warn(TAG, "Unsupported image type for crop: ${imageData.type}")
				null
			}
		}
	}

	fun computeCropArea(
		bitmap: Bitmap,
		imageSize: Size,
		baseScale: Float,
		uiScale: Float,
		offset: Offset,
	): CropArea {
		// This inverts cropMatrix. The frame spans cropW/scale source pixels, and the pan moves
		// the source centre by -offset/scale. For example, a 1000x800 bitmap at scale 0.5 in a
		// 300x300 frame with offset (40,0) gives an area of (120, 100, 600, 600).
		val scale = baseScale * uiScale
		val cropW = imageSize.width
		val cropH = imageSize.height
		val srcW = (cropW / scale).toInt()
		val srcH = (cropH / scale).toInt()
		val centerX = bitmap.width / 2f
		val centerY = bitmap.height / 2f
		val offsetX = offset.x
		val offsetY = offset.y
		val srcCenterX = centerX - (offsetX / scale)
		val srcCenterY = centerY - (offsetY / scale)
		// Only the origin is clamped at 0.
		val srcX = (srcCenterX - srcW / 2f).toInt().coerceAtLeast(0)
		val srcY = (srcCenterY - srcH / 2f).toInt().coerceAtLeast(0)
		return CropArea(srcX, srcY, srcW, srcH)
	}
}
