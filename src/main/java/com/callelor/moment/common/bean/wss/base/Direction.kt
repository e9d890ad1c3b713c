package com.callelor.moment.common.bean.wss.base

/**
 * 消息转发方向枚举
 */
object Direction {
    /**
     * Zero is a placeholder; WSRequest leaves direction null instead of sending it.
     */
    const val DIRECTION_UNSPECIFIED = 0  //  枚举，未定义，占位
    const val DIRECTION_CLIENT_TO_SERVICE = 1  //  消息从客户端发出，发往通用服务
    const val DIRECTION_SERVICE_TO_CLIENT = 2  //  消息从通用服务发出，发往客户端
    const val DIRECTION_SERVICE_TO_AGENT = 3  //  消息从通用服务发出，发往 Agent
    const val DIRECTION_AGENT_TO_SERVICE = 4  //  消息从 Agent 发出，发往通用服务
}
