/*
 * Pins the WSResponse payload type to EmptyData through a concrete subclass.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSResponse

class ActionResponse : WSResponse<EmptyData>()
