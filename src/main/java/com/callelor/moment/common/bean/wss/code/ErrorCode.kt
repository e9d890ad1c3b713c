/*
 * Defines the error codes as integer compile-time constants, grouped by range: 0 for success, 1001
 * to 1006 for WebSocket session faults, 2xxx for business errors such as project, account and
 * image problems, and 3xxx for risk control. Each value is a const, so it is inlined wherever it
 * is used, and changing one means rebuilding the code that uses it.
 */
package com.callelor.moment.common.bean.wss.code

/**
 * WebSocket及其他相关错误码定义
 */
object ErrorCode {
    // 成功
    const val ERROR_CODE_SUCCESS = 0
    // to DO错误码
    const val ERROR_CODE_TODO = 2001
    // 项目名字与自定义角色名称冲突
    const val ERROR_CODE_PROJECT_CHARACTER_UNAVAILABLE = 2008
    // 项目已绑定其他频道绑定(代表绑定同一用户其他频道账号)
    const val ERROR_CODE_OTHER_CHANNEL_BOUND = 2106
    // WebSocket相关错误码
    const val ERROR_CODE_WS_INVALID_TOKEN = 1001      // Token验证失败
    const val ERROR_CODE_WS_TOKEN_EXPIRED = 1002      // Token已过期
    const val ERROR_CODE_WS_INVALID_MESSAGE = 1003    // 无效的消息
    const val ERROR_CODE_WS_NOT_AUTH = 1004           // 未认证
    const val ERROR_CODE_WS_HEARTBEAT_TIMEOUT = 1005  // 心跳超时
    const val ERROR_CODE_WS_INTERNAL_ERROR = 1006     // 服务器内部错误
    
    // 注册登录相关错误码
    const val ERROR_CODE_ALREADY_REGISTERED = 2104  // 账号已注册，请直接登录
    const val ERROR_CODE_SAME_CHANNEL_DIFFERENT_ACCOUNT = 2105  // 同一渠道下已调整账号
    
    // 图片格式相关错误码
    const val ERROR_CODE_INVALID_IMAGE_FORMAT = 2111  // 图片格式不支持
    
    // 风控相关错误码
    const val ERROR_CODE_RISK_ERROR = 3001
    /**
     * 3002 narrows the generic 3001 risk error to the case of stories.
     */
    const val ERROR_CODE_STORY_BANNED_ERROR = 3002  // 故事被禁止创作
}
