/*
 * Pairs a decorated bitmap with its optional EXIF bytes.
 */
package app.share.save

import android.graphics.Bitmap

/**
 * 装饰后的图片
 */
data class DecoratedImage(
  val bitmap: Bitmap,
  val exif: ByteArray?
) {
  // 按内容比较EXIF字节数组
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as DecoratedImage

    if (bitmap != other.bitmap) return false
    if (!exif.contentEquals(other.exif)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = bitmap.hashCode()
    // The EXIF array is compared and hashed by content, so two equal arrays match, and so do two
    // nulls.
    result = 31 * result + (exif?.contentHashCode() ?: 0)
    return result
  }
}
