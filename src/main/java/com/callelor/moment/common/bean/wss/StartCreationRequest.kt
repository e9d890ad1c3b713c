/*
 * Passes 102 and the project id to WSRequest, typed with StartCreationRequestData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

class StartCreationRequest(projectId: String): WSRequest<StartCreationRequestData> (
    102,
    projectId
)
