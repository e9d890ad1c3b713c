package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * 标签选择提交请求
 */
data class SubmitInterestTagsRequest(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("tag_ids") val tagIds: List<String>
)
