/*
 * Binds the WSResponse envelope to the custom style payload type.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

@Deprecated("Use QuateVikGenCompleteResponse instead (action 503)")
class CustomStyleResultResponse : WSResponse<CustomStyleResultData>()
