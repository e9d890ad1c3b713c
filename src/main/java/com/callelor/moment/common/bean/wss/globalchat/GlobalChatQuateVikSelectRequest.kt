package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Message type 116 for the given project. The full QuateVikItem is reduced to its id and show
 * name.
 */
class GlobalChatQuateVikSelectRequest(
    projectId: String,
    chatScene: Int? = null,
    globalChatGroup: String? = null,
    quateVik: QuateVikItem? = null
) : WSRequest<GlobalChatQuateVikSelectRequestData>(116, projectId) {
    init {
        direction = 1
        // A null style, or one with both fields blank, becomes a null art_style.
        data = (
            GlobalChatQuateVikSelectRequestData(
                chatScene = chatScene,
                globalChatGroup = globalChatGroup,
                quateVik = quateVik.toSelectedQuateVik()
            )
        )
    }
}
