package app.fenbelix

import api.bridge.JsMessage
import app.result.VoidCallback
import com.callelor.moment.common.compose.permission.IPermissionController
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail

/** The interactive story page captures the native microphone: it is told of the start, the frames and the stop. */
@RunWith(RobolectricTestRunner::class)
class FenbeLixMicrophoneTest {

    @Test
    fun theStartedCaptureKeepsThePageCallbackUntilItStops() {
        PermissionProxy.initController(object : IPermissionController {
            override fun hasPermissions(vararg permissions: PermissionType) = true
            override fun requestPermissions(permissions: Array<PermissionType>, callback: VoidCallback) = Unit
            override fun gotoSetting(vararg permissions: PermissionType) = Unit
        })
        val events = mutableListOf<Pair<String, Boolean>>()
        val microphone = FenbeLixMicrophone(1L, { "page-1" }, { true }, { false })
        val start = JSONObject("""{"pageId":"page-1","action":"start","capture":{"features":["rms"]}}""")
        microphone.dispatch(JsMessage(1, "gameMicrophoneControl", start)) { result, isFinished ->
            events += JSONObject(result).getJSONObject("data").getString("type") to isFinished
        }
        awaitOrFail { events.any { it.first == "frame" } }
        microphone.stopSession("h5_stop")

        // The start and each frame keep the page's callback for what follows; the stop ends it.
        assertEquals(listOf("started" to false, "frame" to false), events.take(2))
        assertEquals("stopped" to true, events.last())
    }
}
