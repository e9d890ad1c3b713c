/*
 * Copies a fixed set of EXIF tags from an original image into a newly generated one, and reads all
 * metadata from a file or byte array into a flat map. copyExifToImage goes through temporary files
 * because ExifInterface is opened here by path. Before UserComment is written, it is passed
 * through addAndroidPrefixToProduceId. The two extract methods hand parsing to MetadataExtractor
 * and turn an empty result into null. Each public method catches its own exceptions, logs a
 * warning and falls back to its input or to null.
 */
package app.image

import androidx.exifinterface.media.ExifInterface
import app.config3.AppFlavorConfig
import lacp.AppLogger
import lacp.BuildFlags
import org.json.JSONObject
import java.io.File

/**
 * EXIF 工具类
 *
 * 用于将原始图片的 EXIF 信息复制到新生成的图片中，
 * 以保留原图的元数据（如拍摄时间、相机信息、GPS 位置等）。
 *
 * 特殊处理：
 * UserComment 字段的 ProduceID/PropagateID 增加 Android_ 前缀，
 * 并补充 ReservedCode1/ContentPropagator/ReservedCode2 字段
 */
object ExifUtils {

    private const val TAG = "ExifUtils"

    /**
     * 需要复制的 EXIF 标签列表
     */
    private val EXIF_TAGS_TO_COPY = listOf(
        ExifInterface.TAG_DATETIME,
        ExifInterface.TAG_MAKE,
        ExifInterface.TAG_MODEL,
        ExifInterface.TAG_GPS_LATITUDE,
        ExifInterface.TAG_GPS_LONGITUDE,
        ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE,
        ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_TIMESTAMP,
        ExifInterface.TAG_GPS_DATESTAMP,
        ExifInterface.TAG_WHITE_BALANCE,
        ExifInterface.TAG_FLASH,
        ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_ISO_SPEED_RATINGS,
        ExifInterface.TAG_EXPOSURE_TIME,
        ExifInterface.TAG_F_NUMBER,
        ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
        ExifInterface.TAG_USER_COMMENT
    )

    /**
     * 给 UserComment 中的 ProduceID 和 PropagateID 增加 Android_ 前缀
     *
     * 同时修复字段：
     * - ProduceID/PropagateID：增加 Android_ 前缀
     * - ReservedCode1：补充为空字符串
     * - ContentPropagator：补充取值
     * - ReservedCode2：补充为空字符串
     *
     * @param userCommentJson 原始的 UserComment JSON 字符串
     * @return 修改后的 JSON 字符串
     */
    fun addAndroidPrefixToProduceId(userCommentJson: String): String {
        // Any parse or put failure lands in the catch below, so non-JSON or malformed text comes
        // back unchanged.
        return try {
            val json = JSONObject(userCommentJson)
            val aigc = json.optJSONObject("AIGC")
            if (aigc != null) {
                var modified = false

                // Example: {"AIGC":{"ProduceID":"abc"}} gains ProduceID and PropagateID both set
                // to "Android_abc", empty ReservedCode1 and ReservedCode2, and the flavor's
                // ContentPropagator. An id that already starts with Android_ is not prefixed
                // twice.
                val produceId = aigc.optString("ProduceID", "")
                if (produceId.isNotEmpty() && !produceId.startsWith("Android_")) {
                    aigc.put("ProduceID", "Android_$produceId")
                    // PropagateID is overwritten from ProduceID whatever it held before. It is
                    // left alone when ProduceID is empty or already prefixed.
                    aigc.put("PropagateID", "Android_$produceId")
                    modified = true
                }

                // The three extra fields are only added when their key is absent; existing values
                // are never replaced.
                if (!aigc.has("ReservedCode1")) {
                    aigc.put("ReservedCode1", "")
                    modified = true
                }
                if (!aigc.has("ContentPropagator")) {
                    aigc.put("ContentPropagator", AppFlavorConfig.getFlavorData().contentPropagator)
                    modified = true
                }
                if (!aigc.has("ReservedCode2")) {
                    aigc.put("ReservedCode2", "")
                    modified = true
                }

                // Unchanged input is returned as the original string, so its formatting and key
                // order survive; only a modified object is re-serialised.
                if (modified) json.toString() else userCommentJson
            } else {
                userCommentJson
            }
        } catch (e: Exception) {
            AppLogger.logW("addAndroidPrefixToProduceId: 处理 UserComment 失败: ${e.message}", TAG)
            userCommentJson
        }
    }

    /**
     * 将原图的 EXIF 信息复制到新生成的图片中
     *
     * 通过临时文件处理 ByteArray。
     *
     * @param newImageBytes 新生成的图片字节数组（可能没有 EXIF）
     * @param originalImageBytes 原始图片字节数组（包含 EXIF）
     * @return 复制了 EXIF 信息的新图片字节数组，如果复制失败则返回原始新图片
     */
    fun copyExifToImage(newImageBytes: ByteArray, originalImageBytes: ByteArray): ByteArray {
        return try {
            val tempOriginal = File.createTempFile("temp_original", ".jpg")
            val tempNew = File.createTempFile("temp_new", ".jpg")
            try {
                tempOriginal.writeBytes(originalImageBytes)
                tempNew.writeBytes(newImageBytes)

                // Both files are opened by path; newExif's edits stay in memory until
                // saveAttributes writes them.
                val originalExif = ExifInterface(tempOriginal.absolutePath)
                val newExif = ExifInterface(tempNew.absolutePath)

                // Tags absent from the original are skipped, so the new image keeps whatever value
                // it already had for them.
                for (tag in EXIF_TAGS_TO_COPY) {
                    val value = originalExif.getAttribute(tag)
                    if (value != null) {
                        if (tag == ExifInterface.TAG_USER_COMMENT) {
                            val modifiedValue = addAndroidPrefixToProduceId(value)
                            newExif.setAttribute(tag, modifiedValue)
                        } else {
                            newExif.setAttribute(tag, value)
                        }
                    }
                }

                // saveAttributes rewrites tempNew on disk, so it must run before readBytes picks
                // up the result.
                newExif.saveAttributes()
                tempNew.readBytes()
            } finally {
                // Both temp files are removed whether copying succeeded or threw.
                tempOriginal.delete()
                tempNew.delete()
            }
        } catch (e: Exception) {
            // Any failure while writing, reading or saving the temp files returns newImageBytes
            // unchanged, without copied metadata.
            AppLogger.logW("copyExifToImage: 复制 EXIF 信息失败: ${e.message}", TAG)
            newImageBytes
        }
    }

    /**
     * 从图片文件路径提取元数据标签信息（EXIF、XMP、IPTC等）
     *
     * @param filePath 图片文件路径
     * @return 元数据标签映射，键为标签名称，值为标签值；如果文件不存在或读取失败则返回 null
     */
    fun extractExifFromFile(filePath: String): LinkedHashMap<String, String>? {
        return try {
            val file = File(filePath)
            // A missing path returns null at once, before any parsing.
            if (!file.exists()) {
                AppLogger.logW("extractExifInfo: 文件不存在, path=$filePath", TAG)
                return null
            }

            val infoMap = MetadataExtractor.extractFromFile(file)

            // MetadataExtractor already swallows parse errors and returns an empty map, so an
            // unparseable file also ends up here as null rather than in the catch below.
            if (infoMap.isEmpty()) {
                AppLogger.logD("extractExifInfo: 未提取到任何元数据信息, path=$filePath", TAG)
                null
            } else {
                AppLogger.logD("extractExifInfo: 成功提取 ${infoMap.size} 个元数据标签, path=$filePath", TAG)
                // Every key and value is logged only in debug builds; other builds log just the
                // count.
                if (BuildFlags.isDebug()) {
                    infoMap.forEach { (key, value) ->
                        AppLogger.logD("  $key = $value", TAG)
                    }
                }
                infoMap
            }
        } catch (e: Exception) {
            AppLogger.logW("extractExifInfo: 提取元数据信息失败: ${e.message}, path=$filePath", TAG)
            null
        }
    }

    /**
     * 从图片字节数组提取元数据标签信息（EXIF、XMP、IPTC等）
     *
     * @param imageBytes 图片字节数组
     * @return 元数据标签映射，键为标签名称，值为标签值；如果读取失败则返回 null
     */
    fun extractExifFromBytes(imageBytes: ByteArray): LinkedHashMap<String, String>? {
        return try {
            val infoMap = MetadataExtractor.extractFromBytes(imageBytes)

            // Same rule as for files: an empty map, including one left by a parse failure, becomes
            // null.
            if (infoMap.isEmpty()) {
                AppLogger.logD("extractExifInfo: 未提取到任何元数据信息, bytesSize=${imageBytes.size}", TAG)
                null
            } else {
                AppLogger.logD("extractExifInfo: 成功提取 ${infoMap.size} 个元数据标签, bytesSize=${imageBytes.size}", TAG)
                if (BuildFlags.isDebug()) {
                    infoMap.forEach { (key, value) ->
                        AppLogger.logD("  $key = $value", TAG)
                    }
                }
                infoMap
            }
        } catch (e: Exception) {
            AppLogger.logW("extractExifInfo: 提取元数据信息失败: ${e.message}, bytesSize=${imageBytes.size}", TAG)
            null
        }
    }
}
