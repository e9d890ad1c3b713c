package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * Answer of notifications/unread_num: how many notifications are still unread.
 */
data class UnreadNotificationCountResponse(
    @SerializedName("unread_num") val unreadNum: Int = 0
)
