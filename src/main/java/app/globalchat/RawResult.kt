/*
 * Chat item source for any websocket response of an unrecognized type.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

data class RawResult(val response: WSResponse<*>) : ChatItemSource
