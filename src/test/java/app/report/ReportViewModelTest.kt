/*
 * Opens ReportViewModel for story s1 against a stub that serves the report reasons in the common
 * config. The stub answers item/report through a function that each test supplies. openPanel
 * resets the config request and signs in before creating the view model, then waits for the
 * reasons. Each test submits the first reason and reads through a one-element BooleanArray whether
 * the dismiss callback ran.
 */
package app.report

import app.account.AccountHelper
import app.config.ConfigManager
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail

/** Reporting a story: the reasons come from the server config, the chosen one is sent. */
@RunWith(RobolectricTestRunner::class)
class ReportViewModelTest {

    // Frames advance only with the test's clock, so endless animations of a screen end.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun chosenReasonIsSentAndThePanelCloses() {
        var reportBody = ""
        // The answer function records the posted body, so the check can look for the chosen report
        // type and the story id in it.
        val (viewModel, dismissed) = openPanel { body -> reportBody = body; """{"code":0,"data":{}}""" }
        val reasons = viewModel.uiState.value.obtaToItems
        assertEquals(listOf("porn", "copyright_infringement"), reasons.map { it.reportType })
        // Copyright always asks for an e-mail, whatever the server says.
        assertEquals(listOf(false, true), reasons.map { it.requiresEmail })

        viewModel.selectItem(reasons.first())
        viewModel.submitReport()
        awaitOrFail { dismissed[0] }

        assertTrue(reportBody, reportBody.contains("\"porn\"") && reportBody.contains("\"s1\""))
    }

    @Test
    fun refusedReportKeepsThePanelOpen() {
        val (viewModel, dismissed) = openPanel { """{"code":500,"msg":"busy"}""" }

        viewModel.selectItem(viewModel.uiState.value.obtaToItems.first())
        viewModel.submitReport()
        // Waiting both for the request to be logged and for isSubmitting to clear makes sure the
        // refusal was handled before the dismiss flag is read.
        awaitOrFail { LocalServer.requests.contains("item/report") && !viewModel.uiState.value.isSubmitting }

        assertFalse(dismissed[0])
    }

    private fun openPanel(reportAnswer: (String) -> String): Pair<ReportViewModel, BooleanArray> {
        LocalServer.serve { path, body ->
            when (path) {
                "users/configs/common" -> """{"code":0,"data":{"report_choices":[""" +
                    """{"report_desc":"Porn","report_type":"porn"},""" +
                    """{"report_desc":"Copyright","report_type":"copyright_infringement"}],""" +
                    """"report_user_choices":[{"report_desc":"Spam","report_type":"spam"}]}}"""
                "item/report" -> reportAnswer(body)
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // The reasons come with the common config; ask for it again, as a sign-in does.
        ConfigManager.resetRequest()
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        // A one-element array lets the dismiss lambda set a flag that the test reads after
        // openPanel returns.
        val dismissed = BooleanArray(1)
        val viewModel = ReportViewModel()
        viewModel.initialForStory("s1", null, { dismissed[0] = true })
        awaitOrFail { viewModel.uiState.value.obtaToItems.isNotEmpty() }
        // User report choices come from the same config but land in their own list, apart from the
        // story reasons.
        assertEquals(listOf("spam"), viewModel.uiState.value.userReportItems.map { it.reportType })
        return viewModel to dismissed
    }
}
