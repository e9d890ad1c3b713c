/*
 * Builds a WSRequest for a project, passing 120 and projectId to the base and wrapping the
 * character id and visibility flag as data.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * OC 角色保存请求。
 */
class SaveOCCharacterRequest(
    projectId: String,
    characterId: String,
    visibility: Boolean,
) :
    WSRequest<SaveOCCharacterRequestData>(120, projectId) {
    init {
        //设置C2S流向
        direction = 1
        // The payload is assigned in init, so it is set before construction returns.
        data = (
            SaveOCCharacterRequestData(
                characterId = characterId,
                visibility = visibility
            )
        )
    }
}
