/*
 * Runs one rename action directly against the local server and checks that it makes exactly one
 * request, to the clone-voice rename path, and then calls its success callback.
 */
package app.dorderel

import androidx.compose.runtime.mutableStateOf
import app.account.AccountHelper
import app.zendario.RenameCloneVoiceUseCase
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer

@RunWith(RobolectricTestRunner::class)
class RenameVoiceActionTest {

    @Test
    fun renameAsksTheServerToRenameTheVoice() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        LocalServer.serve { _, _ -> """{"code":0}""" }
        var renamed = false

        // The action is invoked as a function inside runBlocking, so its request and callback have
        // finished before the assertions run.
        runBlocking { RenameVoiceAction("u1", RenameCloneVoiceUseCase(), "v1", "Calm", "v1", { renamed = true }, mutableStateOf(true))() }

        // toList compares both order and count, so a retry or any extra request would fail here.
        assertEquals(listOf("dubbing/voice/clone/rename"), LocalServer.requests.toList())
        assertTrue(renamed)
    }
}
