package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Fixed code 513 plus the project id; payload is QuateVikRegenerateCoverData.
 */
class QuateVikRegenerateCoverRequest(projectId: String) : WSRequest<QuateVikRegenerateCoverData>(
    513,
    projectId
)
