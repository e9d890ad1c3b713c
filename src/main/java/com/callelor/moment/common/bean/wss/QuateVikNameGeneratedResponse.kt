/*
 * Socket response type whose data payload is a QuateVikNameGeneratedData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class QuateVikNameGeneratedResponse : WSResponse<QuateVikNameGeneratedData>()
