/*
 * Builds a WSRequest with 119 and projectId, and wraps the character ids plus optional force and
 * text flags as its data payload.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * OC 角色生成开始请求。
 */
class StartOCCharacterGenerationRequest(
    projectId: String,
    characterIds: List<String>,
    force: Boolean? = null,
    text: String? = null,
) :
    WSRequest<StartOCCharacterGenerationRequestData>(119, projectId) {
    init {
        //设置C2S流向
        direction = 1
        // force and text stay null unless the caller supplies them, and characterIds is passed
        // through as given.
        data = (
            StartOCCharacterGenerationRequestData(
                characterIds = characterIds,
                force = force,
                text = text
            )
        )
    }
}
