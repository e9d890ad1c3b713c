/*
 * Deprecated WebSocket response whose data payload is a CustomStyleProgressData progress update.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

@Deprecated("Use new QuateVik*Response types (501-505) instead")
class CustomStyleProgressResponse : WSResponse<CustomStyleProgressData>()
