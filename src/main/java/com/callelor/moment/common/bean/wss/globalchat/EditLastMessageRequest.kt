/*
 * WebSocket request to edit the last message. The constructor takes projectId and 117 for the base
 * class. It wraps the other arguments in EditLastMessageRequestData.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSRequest

class EditLastMessageRequest(
    projectId: String,
    text: String,
    replacedRequestId: String,
    baseImages: List<ImageInfo>? = null,
    conversationImages: List<ConversationImage>? = null,
    trackInfo: TrackInfo? = null
) : WSRequest<EditLastMessageRequestData>(117, projectId) {

    /**
     * The base class holds the payload in data. It is assigned here, so it is set once
     * construction is done.
     */
    init {
        data = (
            EditLastMessageRequestData(
                text = text,
                baseImages = baseImages,
                conversationImages = conversationImages,
                replacedRequestId = replacedRequestId,
                trackInfo = trackInfo
            )
        )
    }
}
