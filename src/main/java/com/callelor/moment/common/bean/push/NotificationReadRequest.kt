package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * 已读请求体
 * [notificationIds] 要标记已读的消息 ID 列表；[readAll] 为 true 时表示全部已读
 */
data class NotificationReadRequest(
    @SerializedName("notification_ids")
    val notificationIds: List<String>,
    @SerializedName("read_all")
    val readAll: Boolean
)
