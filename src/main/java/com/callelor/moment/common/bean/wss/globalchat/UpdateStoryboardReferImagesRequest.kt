/*
 * Builds the client-to-server websocket request that replaces the reference images of the
 * storyboard page identified by targetMessageId. It is tagged with the update action and project
 * id, and carries its arguments as the Gson-serialized payload.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.code.MessageAction

/**
 * Client -> Server: 更新指定页的参考图
 * msg_cmd = 124
 */
class UpdateStoryboardReferImagesRequest(
    projectId: String,
    storyboardId: String,
    targetMessageId: String,
    referImages: List<ReferImage>,
) : WSRequest<UpdateStoryboardReferImagesRequestData>(
    action = MessageAction.MSG_ACTION_UPDATE_STORYBOARD_REFER_IMAGES,
    projectId = projectId,
) {
    init {
        // The payload is set in init because the superclass constructor receives only the action
        // and project id, and init runs after it.
        data = (
            UpdateStoryboardReferImagesRequestData(
                storyboardId = storyboardId,
                targetMessageId = targetMessageId,
                referImages = referImages,
            )
        )
    }
}
