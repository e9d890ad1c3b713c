package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

// 进入创作预览的请求参数
data class CreatorPreviewEnterRequest(
    @SerializedName("project_id")
    val projectId: String,
    @SerializedName("creator_entrance")
    val creatorEntrance: String,
    @SerializedName("enter_creator_id")
    val enterCreatorId: String

)
