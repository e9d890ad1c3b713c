package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Fixed code 511 plus the project id; payload is QuateVikRetryData.
 */
class QuateVikRetryRequest(projectId: String) : WSRequest<QuateVikRetryData>(
    511,
    projectId
)
