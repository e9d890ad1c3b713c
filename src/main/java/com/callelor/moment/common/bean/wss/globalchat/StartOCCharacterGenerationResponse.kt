package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * OC 角色生成开始响应。
 */
class StartOCCharacterGenerationResponse :
    WSResponse<StartOCCharacterGenerationRequestData>() {
}
