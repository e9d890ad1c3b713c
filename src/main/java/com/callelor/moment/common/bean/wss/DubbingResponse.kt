/*
 * A WSResponse whose payload is DubbingData and its tts entry.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class DubbingResponse : WSResponse<DubbingData>()
