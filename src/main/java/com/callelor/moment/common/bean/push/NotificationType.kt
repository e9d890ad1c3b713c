/*
 * Maps integer notification codes to types through fromValue.
 */
package com.callelor.moment.common.bean.push

/**
 * 推送消息类型
 * 用于区分点赞、评论、关注等；未匹配的值归为 [UNKNOWN]
 */
enum class NotificationType(val value: Int) {
    LIKE(1),
    COMMENT(2),
    FOLLOW(3),
    MENTION(4),
    SYSTEM(5),
    ACTIVITY(6),
    COMMENT_LIKE(7),
    UNKNOWN(0);

    companion object {
        /**
         * A null or unmatched code, such as 9, yields UNKNOWN.
         */
        fun fromValue(value: Int?): NotificationType = entries.find { it.value == value } ?: UNKNOWN
    }
}
