/*
 * Builds a decorated share image and carries over source EXIF bytes when there are any. invoke
 * draws the decoration through ImageMergeUtil, re-encodes it as a JPEG at quality 100, copies the
 * EXIF into those bytes, and decodes them back into the bitmap it returns. A failure after
 * decoration falls back to the decorated bitmap without EXIF, and a failure in decoration itself
 * returns null.
 */
package app.share.save

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image.ExifUtils
import lacp.LogUtils
import java.io.ByteArrayOutputStream

class ExifImageWriter(
  private val bitmap: Bitmap,
  private val styleId: Int,
  private val storyTime: Long,
  private val showAiLabel: Boolean,
  private val context: Context,
  private val nickname: String?,
  private val exifInfo: ShareLayout,
  private val aiGenerated: Boolean,
  private val exifBytes: ByteArray?
) {

  suspend operator fun invoke(): DecoratedImage? {
    return try {
      // 创建装饰图片
      val decoratedBitmap = ImageMergeUtil.createDecoratedImage(
        bitmap = bitmap,
        styleId = styleId,
        storyTime = storyTime,
        showAiLabel = showAiLabel,
        context = context,
        nickname = nickname,
        exifInfo = exifInfo,
        aiGenerated = aiGenerated
      ) ?: return null

      // 写入EXIF信息（如果有）
      if (exifBytes == null) {
        // With no EXIF to copy, the JPEG round trip is skipped.
        return DecoratedImage(decoratedBitmap, null)
      }

      try {
        // 将bitmap转换为字节数组以便EXIF操作
        val bout = ByteArrayOutputStream().use { outputStream ->
          decoratedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
          outputStream.toByteArray()
        }

        // 拷贝EXIF到装饰后的图片
        val decoratedBytes = ExifUtils.copyExifToImage(
          bout,
          exifBytes
        )

        LogUtils.debug(TAG, "装饰图片EXIF写入完成: ${decoratedBytes.size}字节")

        // 从字节数组重新创建bitmap
        val finalBitmap = BitmapFactory.decodeByteArray(
          decoratedBytes, 0, decoratedBytes.size
        ) ?: throw IllegalStateException("decodeByteArray returned null")

        // 清理原始decoratedBitmap
        decoratedBitmap.recycle()

        LogUtils.debug(TAG, "装饰图片EXIF信息写入完成")
        // The returned bytes are the whole re-encoded JPEG with the EXIF copied in, not only the
        // EXIF block.
        DecoratedImage(finalBitmap, decoratedBytes)
      } catch (e: Exception) {
        LogUtils.warn(TAG, "写入装饰图片EXIF失败: ${e.message}")
        // EXIF写入失败，返回原始装饰图片
        DecoratedImage(decoratedBitmap, null)
      }
    } catch (e: Exception) {
      LogUtils.e(TAG, "创建带EXIF的装饰图片失败: ${e.message}")
      null
    }
  }

  companion object {
    private const val TAG = "ImageMergeUtil"
  }
}
