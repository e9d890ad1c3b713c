package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 批量草稿状态响应数据
 *
 * [drafts] 以 [DraftItem] 为 value 的 Map。
 */
data class DraftBatchData(
    @SerializedName("drafts")
    val drafts: Map<String, DraftItem>?
)
