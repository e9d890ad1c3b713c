package com.callelor.moment.common.bean.wss.base

/**
 * 消息内容类型枚举
 */
object ContentType {
    /**
     * Zero stays a placeholder, so real types start at one.
     */
    const val CONTENT_TYPE_UNSPECIFIED = 0 // 枚举，未定义，占位
    const val CONTENT_TYPE_NORMAL_TEXT = 1 // 普通文本
    const val CONTENT_TYPE_STREAM_TEXT = 2 // Streaming 文本
}
