package com.callelor.moment.common.bean.onthisday

import com.google.gson.annotations.SerializedName

/**
 * OnThisDay 快照上传请求
 */
data class OnThisDaySnapshotsRequest(
    @SerializedName("images") val images: List<OnThisDaySnapshotImage>
)
