/*
 * Builds the client-to-server websocket request to view a storyboard, sent with the view action
 * and project id.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.code.MessageAction

/**
 * Client -> Server: 查看分镜请求
 * msg_cmd = 123
 */
class ViewStoryboardRequest(
    projectId: String,
    targetMessageId: String,
    text: String,
) : WSRequest<ViewStoryboardRequestData>(
    action = MessageAction.MSG_ACTION_VIEW_STORYBOARD,
    projectId = projectId,
) {
    init {
        // Set after the superclass constructor runs. The non-null text fills a field that the
        // payload type declares nullable.
        data = (
            ViewStoryboardRequestData(
                targetMessageId = targetMessageId,
                text = text,
            )
        )
    }
}
