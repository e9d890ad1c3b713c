/*
 * Holds a downloaded bitmap, its optional EXIF bytes and whether it was AI-generated, and is
 * marked Serializable.
 */
package app.share.save

import android.graphics.Bitmap
import java.io.Serializable

/**
 * 下载的图片
 */
data class DownloadedImage(
  val bitmap: Bitmap,
  val exif: ByteArray?,
  val aiGenerated: Boolean,
) : Serializable {
  // 按内容比较EXIF字节数组
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as DownloadedImage

    // The flag, the bitmap and the EXIF content must all match. The EXIF array is compared by
    // content, not by reference, and hashCode mixes the same three values.
    if (aiGenerated != other.aiGenerated) return false
    if (bitmap != other.bitmap) return false
    if (!exif.contentEquals(other.exif)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = aiGenerated.hashCode()
    result = 31 * result + bitmap.hashCode()
    result = 31 * result + (exif?.contentHashCode() ?: 0)
    return result
  }
}
