/*
 * Holds one image entry of a snapshot upload, serialized by Gson under snake_case JSON keys.
 */
package com.callelor.moment.common.bean.onthisday

import com.google.gson.annotations.SerializedName

/**
 * OnThisDay 快照上传单项
 */
data class OnThisDaySnapshotImage(
    @SerializedName("unique_key") val uniqueKey: String,
    @SerializedName("source") val source: String,
    @SerializedName("file_path") val filePath: String,
    @SerializedName("taken_at") val takenAt: String
) {
    /**
     * Expected values for source, which is a plain String and is not checked against them.
     */
    companion object {
        const val SOURCE_ON_THIS_DAY = "on_this_day"
        const val SOURCE_WEEKEND = "weekend"
    }
}
