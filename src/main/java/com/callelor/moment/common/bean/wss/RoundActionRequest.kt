package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * round 操作请求，默认操作码为 111。
 */
class RoundActionRequest(projectId: String, actionCode: Int = 111) : WSRequest<EmptyData>(actionCode, projectId)
