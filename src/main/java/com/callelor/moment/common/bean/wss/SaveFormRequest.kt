/*
 * Passes 105 and the project id to WSRequest, typed with FormParseRequestData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

class SaveFormRequest(projectId: String): WSRequest<FormParseRequestData> (
    105,
    projectId
)
