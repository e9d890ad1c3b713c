package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 问题编辑应用响应
 *
 * 携带编辑后使用的新 requestId 及被替换的 requestId
 */
class QuestionEditAppliedResponse : WSResponse<QuestionEditAppliedResponseData>()
