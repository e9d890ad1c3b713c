/*
 * Holds the settings for splitting received WebSocket text into separate messages: the split mode,
 * a delimiter, optional buffering of incomplete data up to a byte limit, and debug logging. As an
 * immutable data class with a default for every field, it is built with named arguments or varied
 * with copy(); the default limit is 64 * 1024 = 65536 bytes.
 */
package com.callelor.moment.common.wss

import com.callelor.moment.common.wss.MessageSplitConfig.SplitMode
import lacp.BuildFlags

/**
 * @description MessageSplitConfig
 *
 */
data class MessageSplitConfig(
    /** 拆分模式 */
    val splitMode: SplitMode = SplitMode.AUTO,

    /** 自定义分割符（仅 CUSTOM_DELIMITER 模式使用） */
    val customDelimiter: String = "\n",

    /** 是否启用消息缓冲（处理不完整的消息） */
    val enableBuffer: Boolean = true,

    /** 最大缓冲区大小（字节） */
    val maxBufferSize: Int = 64 * 1024, // 64KB

    /** 是否启用详细日志 */
    val enableDebugLog: Boolean = BuildFlags.isDebug()
) {
    /**
     * 消息拆分模式
     */
    enum class SplitMode {
        /** 自动检测（默认）- 优先按换行符，其次按JSON边界 */
        AUTO,

        /** 仅按换行符拆分 */
        NEWLINE_ONLY,

        /** 仅按JSON边界检测拆分 */
        JSON_BOUNDARY_ONLY,

        /** 按自定义分割符拆分 */
        CUSTOM_DELIMITER,

        /** 不拆分（整条消息作为一条） */
        NO_SPLIT
    }

    /**
     * Shared presets, each built once. NO_SPLIT also turns buffering off, and DEBUG keeps AUTO
     * mode but logs even when BuildFlags reports a non-debug build.
     */
    companion object {
        /** 默认配置 */
        val DEFAULT = MessageSplitConfig()

        /** 快速调试配置 */
        val DEBUG = MessageSplitConfig(enableDebugLog = true)

        /** 仅换行符拆分 */
        val NEWLINE_SPLIT = MessageSplitConfig(splitMode = SplitMode.NEWLINE_ONLY)

        /** 仅JSON边界拆分 */
        val JSON_BOUNDARY = MessageSplitConfig(splitMode = SplitMode.JSON_BOUNDARY_ONLY)

        /** 不拆分 */
        val NO_SPLIT = MessageSplitConfig(splitMode = SplitMode.NO_SPLIT, enableBuffer = false)
    }
}
