/*
 * Gson serializes this upload request with snake_case keys; the scene code and file path are
 * required, while the identifiers and EXIF map are optional.
 */
package upload

import com.google.gson.annotations.SerializedName

data class PathUploadRequest(
    @SerializedName("scene")
    val scene: Int,
    @SerializedName("file_path")
    val filePath: String,
    @SerializedName("local_project_id")
    val localProjectId: String?=null,
    @SerializedName("project_id")
    val projectId: String? = null,
    @SerializedName("content_id")
    val contentId: String? = null,
    @SerializedName("exif_data")
    val exifData: Map<String, String>? = null,
)
