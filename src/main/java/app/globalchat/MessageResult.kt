/*
 * Chat item source that wraps a plain websocket message response.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.MessageResponse

data class MessageResult(val response: MessageResponse) : ChatItemSource
