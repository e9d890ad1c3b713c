/*
 * Binds WSResponse to StartCreationRequestData, so this response reads its payload with the
 * request's shape.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class StartCreationResponse : WSResponse<StartCreationRequestData>()
