package app.globalchat

import app.account.AccountHelper
import app.zendario.form.AiText
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil
import zendario.uplift.QuateVikSharedViewModel

/**
 * The AI role chat screen opened on an existing project: the screen hands its init param to the
 * view model, whose session loads the project's history from the server and shows its messages.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalZenroBexViewModel2Test {

    @Test
    fun openingAProjectShowsItsHistory() {
        LocalServer.serve { path, _ ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{"creation_config":{"text_max_length":300}}}"""
                "project/messages" -> """{"code":0,"data":{"messages":[
                   {"action":205,"msg_id":"m1","project_id":"p1","data":{"content":"Once upon a time"}}
                ],"has_more":false}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        val viewModel = GlobalZenroBexViewModel2()
        // The screen's first effects run a moment after it created the view model.
        repeat(40) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }

        // What the screen does when its first effects run for this init param.
        viewModel.runInitialSetup(GlobalZenroBexInitParam(projectId = "p1"), QuateVikSharedViewModel())

        val texts = { viewModel.state().value.messages.filterIsInstance<AiText>().map { it.content } }
        awaitUntil(250, 20) { texts().isNotEmpty() }
        assertEquals(listOf("Once upon a time"), texts())
        assertEquals("p1", viewModel.state().value.projectId)
    }
}
