/*
 * Socket response type whose payload is parsed as SingleImageOperateFinishedData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class SingleImageOperateFinishedResponse : WSResponse<SingleImageOperateFinishedData>()
