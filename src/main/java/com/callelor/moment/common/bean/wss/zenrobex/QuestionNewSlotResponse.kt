/*
 * Binds the WSResponse envelope to the new slot payload type.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.callelor.moment.common.bean.wss.base.WSResponse

class QuestionNewSlotResponse : WSResponse<QuestionNewSlotResponseData>()
