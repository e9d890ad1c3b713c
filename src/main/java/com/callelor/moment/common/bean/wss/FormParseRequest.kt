package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Form Parse request — action 101.
 *
 * @see FormParseRequestData
 */
class FormParseRequest(projectId: String) :
    WSRequest<FormParseRequestData>(101, projectId)
