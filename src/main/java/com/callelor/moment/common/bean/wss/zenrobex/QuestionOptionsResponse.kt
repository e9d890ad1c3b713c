package com.callelor.moment.common.bean.wss.zenrobex

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * question_options 响应对象
 */
class QuestionOptionsResponse : WSResponse<QuestionOptionsResponseData>()
