/*
 * Checks the chat state's reconnecting flag through a socket listener bound to the view model's
 * session store, with no real socket involved. The session is set up for project p1 with one
 * history message, and a live message sent through the listener starts it. The listener's
 * callbacks are then replayed in order: connected, disconnected, connected. The flag must turn on
 * after the drop and off again after the reconnect.
 */
package app.globalchat2

import app.account.AccountHelper
import app.globalchat.GlobalZenroBexViewModel2
import app.zendario.form.AiText
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.common.wss.WSMessageParser
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil
import zendario.uplift.QuateVikSharedViewModel

/** The socket's connection events as a started chat session of the AI role chat screen takes them. */
@RunWith(RobolectricTestRunner::class)
class GlobalChatSocketListenerTest {

    @Test
    fun aDroppedSocketShowsTheChatAsReconnectingUntilItIsBack() {
        LocalServer.serve { path, _ ->
            if (path == "project/messages") """{"code":0,"data":{"messages":[${aiText("m1", "Once")}],"has_more":false}}""" else null
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        val viewModel = GlobalZenroBexViewModel2()
        viewModel.runInitialSetup(GlobalZenroBexInitParam(projectId = "p1"), QuateVikSharedViewModel())
        // The listener is built directly on the session store, so its callbacks change the view
        // model state without any socket.
        val listener = GlobalChatSocketListener(viewModel.sessionStore, 0)
        // A live message starts the session.
        listener.onMessage(WSMessageParser.parseMessage(aiText("m2", "Upon"))!!)
        awaitUntil { viewModel.sessionStore.isSessionStarted && aiTexts(viewModel).contains("Upon") }
        // Waiting for isWebSocketConnected makes sure the store has taken the first connect before
        // the disconnect is sent, so the two callbacks do not race.
        listener.onConnected()
        awaitUntil { viewModel.sessionStore.isWebSocketConnected }

        listener.onDisconnected()
        awaitUntil { viewModel.state().value.isWsReconnecting }
        assertTrue(viewModel.state().value.isWsReconnecting)

        listener.onConnected()
        awaitUntil { !viewModel.state().value.isWsReconnecting }
        assertFalse(viewModel.state().value.isWsReconnecting)
    }

    private fun aiText(id: String, text: String) =
        """{"action":205,"msg_id":"$id","project_id":"p1","data":{"content":"$text"}}"""

    private fun aiTexts(viewModel: GlobalZenroBexViewModel2) =
        viewModel.state().value.messages.filterIsInstance<AiText>().map { it.content }
}
