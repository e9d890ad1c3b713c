/*
 * Binds the WSResponse envelope to the question apply payload type.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.callelor.moment.common.bean.wss.base.WSResponse

class QuestionApplyResponse : WSResponse<QuestionApplyResponseData>()
