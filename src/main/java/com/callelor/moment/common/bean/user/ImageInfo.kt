/*
 * Holds one image's metadata as Gson parses it from JSON under the snake_case keys given in the
 * annotations, and is Serializable so a whole instance can be written with Java serialization. An
 * image can nest further ImageInfo values, its source image and picture-in-picture images. It may
 * also carry Live Photo video fields, whose stored URL is turned into a download URL on every
 * read.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.upload.OssUrlUtils
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults.
 */
data class ImageInfo(
    @SerializedName("description")
    val description: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("theme_color")
    val themeColor: String? = null,

    @SerializedName("ai_generated")
    val aiGenerated: Boolean = false,

    @SerializedName("source_image")
    val sourceImage: ImageInfo? = null,

    @SerializedName("width")
    val width: Int = 0,

    @SerializedName("height")
    val height: Int = 0,

    @SerializedName("photo_source")
    val photoSource: String? = null,

    @SerializedName("undo_available")
    val undoAvailable: Boolean? = null,

    @SerializedName("redo_available")
    val redoAvailable: Boolean? = null,

    @SerializedName("feedback_type")
    val feedbackType: Int = 0,

    @SerializedName("version")
    val version: Int = 0,

    @SerializedName("is_blur")
    val isBlur: Boolean? = null,

    @SerializedName("cost")
    val cost: Int? = null,

    @SerializedName("pip_images")
    val pipImages: List<ImageInfo>? = null,

    @SerializedName("stay_duration")
    val stayDuration: Int = 0,

    // Live Photo 视频字段
    @SerializedName("video_url")
    val videoUrl: String? = null,

    @SerializedName("video_duration")
    val videoDuration: Long? = null,

    @SerializedName("video_file_size")
    val videoSize: Long? = null,

    @SerializedName("video_cover_url")
    val videoCoverUrl: String? = null,
) : Serializable {
    /** 返回 Live Photo 视频的下载 URL */
    val livePhotoUrl: String? get() = OssUrlUtils.toDownloadUrl(videoUrl)
}
