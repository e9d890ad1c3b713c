package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * 生成项目 ID 请求
 */
class GenProjectIdRequest : WSRequest<EmptyData>(action = 5, projectId = "")
