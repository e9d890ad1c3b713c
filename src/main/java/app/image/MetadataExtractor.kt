/*
 * Reads metadata with the com.drew metadata-extractor library, from a file or an in-memory byte
 * array, and flattens every directory into one insertion-ordered map of string keys to text
 * values. Both entry points swallow parsing exceptions, log a warning and return whatever was
 * collected, often an empty map, so callers treat empty as failure.
 */
package app.image

import lacp.AppLogger
import com.drew.imaging.ImageMetadataReader
import com.drew.metadata.Metadata
import com.drew.metadata.xmp.XmpDirectory
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File

/**
 * 元数据提取辅助工具
 *
 * 封装 Metadata Extractor 的解析过程，统一 File 与 ByteArray 两种输入的处理逻辑。
 */
object MetadataExtractor {
    fun extractFromFile(file: File): LinkedHashMap<String, String> {
        val infoMap = LinkedHashMap<String, String>()
        try {
            val metadata = ImageMetadataReader.readMetadata(file)
            collectMetadata(metadata, infoMap)
        } catch (e: Exception) {
            AppLogger.logW("MetadataExtractorHelper: 解析失败: ${e.message}", "ExifUtils")
        }
        return infoMap
    }

    fun extractFromBytes(imageBytes: ByteArray): LinkedHashMap<String, String> {
        val infoMap = LinkedHashMap<String, String>()
        try {
            BufferedInputStream(ByteArrayInputStream(imageBytes)).use { bis ->
                val metadata = ImageMetadataReader.readMetadata(bis)
                collectMetadata(metadata, infoMap)
            }
        } catch (e: Exception) {
            AppLogger.logW("MetadataExtractorHelper: 解析失败: ${e.message}", "ExifUtils")
        }
        return infoMap
    }

    fun collectMetadata(metadata: Metadata, infoMap: LinkedHashMap<String, String>) {
        for (directory in metadata.directories) {
            if (directory is XmpDirectory) {
                // XMP properties keep their raw property path after the XMP_ prefix, and blank
                // values are dropped.
                for ((k, v) in directory.xmpProperties) {
                    if (v.isNotBlank()) {
                        infoMap["XMP_${k}"] = v
                    }
                }
            } else {
                val dirName = directory.name ?: "Unknown"
                for (tag in directory.tags) {
                    val tagName = tag.tagName ?: continue
                    val description = tag.description
                    if (!description.isNullOrBlank()) {
                        // Non-alphanumeric characters are stripped from both names. For example,
                        // directory "Exif IFD0" with tag "Date/Time" gives "ExifIFD0_DateTime". A
                        // later duplicate key overwrites the value but keeps the first insertion
                        // position.
                        val key = "${dirName.replace(Regex("[^A-Za-z0-9]"), "")}_${tagName.replace(Regex("[^A-Za-z0-9]"), "")}"
                        infoMap[key] = description
                    }
                }
            }
        }
    }
}
