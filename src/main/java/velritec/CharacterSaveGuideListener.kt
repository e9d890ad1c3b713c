/*
 * Turns one kind of socket response into a character-change event on the app's event bus, as a
 * single stateless listener object.
 */
package velritec

import app.event2.CharacterChangeEvent
import app.event2.EventBusExtensions
import com.callelor.moment.common.bean.push.CharacterChange
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideResponse
import com.callelor.moment.common.wss.inner.WebSocketListener

object CharacterSaveGuideListener: WebSocketListener {

    // Posts a local update for the character carried by a save-guide response; never consumes the message.
    override fun onMessage(response: WSResponse<*>): Boolean {
        if (response is OCCharacterSaveGuideResponse) {
            val data = response.data
            // The payload or its character may be null, and in either case nothing is posted.
            val userCharacter = data?.userCharacter
            if (userCharacter != null) {
                // The list holds exactly one "update" entry for that character.
                val changes = listOf(
                    CharacterChange("update", userCharacter)
                )
                EventBusExtensions.post(
                    CharacterChangeEvent.Changed(null, changes, "local")
                )
            }
        }
        // False is returned for every response, whether it matched or not.
        return false
    }

}
