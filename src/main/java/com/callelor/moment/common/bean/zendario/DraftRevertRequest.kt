package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.InitialData

/**
 * 草稿回滚请求
 *
 * @param projectId 项目id
 * @param draftStatus 草稿状态
 * @param initialData 初始草稿数据
 */
data class DraftRevertRequest(
    @SerializedName("project_id")
    val projectId: String,
    @SerializedName("draft_status")
    val draftStatus: Int,
    @SerializedName("initial_data")
    val initialData: InitialData? = null
)
