package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * 图片操作请求
 *
 * @param projectId 项目ID，作为 sendTo 发送
 * @param action 动作，默认 107
 */
class ImageActionRequest(
    projectId: String,
    action: Int = 107
) : WSRequest<ImageActionData>(action = action, projectId = projectId)
