/*
 * Holds integer message-category codes; zero is the unset placeholder value.
 */
package com.callelor.moment.common.bean.wss.base

/**
 * 消息类别
 */
object MsgCategory {
    const val MSG_CATEGORY_UNSPECIFIED = 0 // 枚举，未定义，占位

    const val MSG_CATEGORY_NORMAL = 1 // 正常消息

    const val MSG_CATEGORY_CMD = 2 // 命令消息
}
