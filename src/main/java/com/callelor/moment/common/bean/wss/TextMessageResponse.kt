/*
 * Binds WSResponse to TextMessageResponseData, fixing the payload type for text message replies.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class TextMessageResponse : WSResponse<TextMessageResponseData>()
