package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.code.MessageAction

/**
 * 生成项目 ID 请求
 */
class GenProjectIdRequest : WSRequest<EmptyData>(action = MessageAction.MSG_ACTION_GEN_PROJECT_ID, projectId = "")
