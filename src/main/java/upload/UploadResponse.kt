/*
 * Gson reads the upload result, and each field stays null when the response omits its key.
 */
package upload

import com.google.gson.annotations.SerializedName

data class UploadResponse(
    @SerializedName("file_path")
    val filePath: String? = null,

    @SerializedName("theme_color")
    val themeColor: String? = null
)
