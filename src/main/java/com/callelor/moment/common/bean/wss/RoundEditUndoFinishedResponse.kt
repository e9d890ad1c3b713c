/*
 * Binds the generic socket response wrapper to the round edit undo payload.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class RoundEditUndoFinishedResponse: WSResponse<RoundEditUndoFinishedData>()
