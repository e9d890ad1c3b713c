/*
 * Holds an image's pixel size, its theme colour list and optional EXIF tags, which default to
 * null.
 */
package camera.image

data class ImageParam(
    val width: Int,
    val height: Int,
    val themeColors: List<Int>,
    val exifData: Map<String, String>? = null
)
