package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

// 512: action code for editing an art style's reference images
class QuateVikEditReferenceRequest(projectId: String) :
    WSRequest<QuateVikEditReferenceData>(
        512,
        projectId
    )
