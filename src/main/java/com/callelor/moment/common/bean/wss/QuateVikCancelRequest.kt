package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

// 514: action code for cancelling an art style
class QuateVikCancelRequest(projectId: String) :
    WSRequest<QuateVikCancelData>(
        514,
        projectId
    )
