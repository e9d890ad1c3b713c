/*
 * Connects the app as user u1 to a local WebSocket server, opens a FenbeLix page with a bridge
 * context, and calls the bridge's submitcontent with callback id 5. It checks that the one socket
 * frame carries action 121, the context's project and content ids, the request id and the interact
 * data. It also checks that the page is answered through handleNativeCallback with a submitted
 * status.
 */
package app.fenbelix

import androidx.test.core.app.ApplicationProvider
import app.account.AccountHelper
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.common.wss.WebSocketProxy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.WsServer
import testing.awaitUntil

/** The interactive story page submits the reader's input; the app sends it to the server over the socket. */
@RunWith(RobolectricTestRunner::class)
class FenbeLixSubmitContentTest {

    @Test
    fun submittedContentGoesOutOverTheSocketAndThePageIsTold() {
        val server = WsServer()
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        server.pointAppHere()
        server.connectApp("u1")
        // The submit needs a live socket, so the test waits for the connection first.
        awaitUntil { WebSocketProxy.isConnected() }
        val page = fenbelix.FenbeLixWebViewStore(ApplicationProvider.getApplicationContext())
            .acquireIfNeeded("story-1", "about:blank", bridgeContext = FenbeLixBridgeContext(contentId = "story-1", projectId = "project-1"))!!

        // The last argument, 5, is the callback id that the answer to the page must carry.
        page.jsBridge.call("submitcontent", """{"pageId":"story-1","interact_data":{"choice":"a"},"request_id":"req-1"}""", 5)
        awaitUntil { server.received.isNotEmpty() }
        var answer = ""
        // Polls the WebView's last evaluated script until it holds the callback, keeping that
        // script for the assertions.
        awaitUntil {
            answer = shadowOf(page.webView).lastEvaluatedJavascript.orEmpty()
            answer.contains("handleNativeCallback")
        }

        // single() fails if the submit produced more than one frame.
        val sent = JSONObject(server.received.single())
        assertEquals(121, sent.getInt("action"))
        assertEquals("project-1", sent.getString("project_id"))
        assertEquals("story-1", sent.getString("content_id"))
        assertEquals("req-1", sent.getString("request_id"))
        // The interact_data object of the request is sent under the frame's data key.
        assertEquals("a", sent.getJSONObject("data").getString("choice"))
        // The answer may or may not start with the javascript: prefix, so both forms are accepted.
        assertTrue(answer, answer.startsWith("javascript:window.handleNativeCallback(5, ") || answer.startsWith("window.handleNativeCallback(5, "))
        assertTrue(answer, answer.contains("\"status\":\"submitted\""))
    }
}
