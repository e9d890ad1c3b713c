/*
 * Socket response type whose payload is parsed as RoundEndData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class RoundEndResponse: WSResponse<RoundEndData>()
