/*
 * Drives LoginViewModel's account deletion against a local server: proceedToNext from the
 * CONDITIONS step asks for an SMS code, updateCode keeps the typed code, and deleteAccount sends
 * it to "users/account". The @Before step signs in user u1 with a stored phone number. serve
 * installs each test's answers for the code and delete paths and records every code request body
 * in codeBodies. One test checks that a verified delete signs the user out; the other checks that
 * refusals leave the step, the error and the sign-in as the server's answers dictate.
 */
package account.delete

import app.account.AccountHelper
import app.config3.GlobalKeys
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil

/** Deleting the account: a code is sent to the user's phone, and the delete request carries it. */
@RunWith(RobolectricTestRunner::class)
class AccountDeleteTest {

    /**
     * Bodies of the code requests in arrival order; the first test expects exactly one, carrying
     * the stored phone number.
     */
    private val codeBodies = mutableListOf<String>()

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        // The number the code request must carry, as checked against the recorded body after
        // proceedToNext.
        GlobalKeys.getUserPhoneNum().setValue("13800000000")
    }

    /**
     * Paths other than the two handled get null from the handler.
     */
    private fun serve(codeAnswer: String, deleteAnswer: String) = LocalServer.serve { path, body ->
        when (path) {
            "users/delete_account_code" -> { codeBodies += body; codeAnswer }
            "users/account" -> deleteAnswer
            else -> null
        }
    }

    @Test
    fun verifiedDeleteSignsTheUserOut() {
        serve("""{"code":0,"data":{"success":true}}""", """{"code":0,"data":{}}""")
        val viewModel = LoginViewModel()
        viewModel.setStep(VerifyStep.CONDITIONS)

        runBlocking { viewModel.proceedToNext() }
        assertEquals(VerifyStep.VERIFICATION, viewModel.step.value)
        assertTrue(codeBodies.single(), codeBodies.single().contains("13800000000"))

        viewModel.updateCode("654321")
        viewModel.deleteAccount()
        // deleteAccount returns before its outcome is known, so the test polls until deleteSuccess
        // turns true.
        awaitOrFail { viewModel.uiState.value.deleteSuccess }

        // The code must travel as the sms_code query parameter of the delete request; the recorded
        // queries serve as the failure message.
        assertTrue(LocalServer.queries.toString(), "users/account?sms_code=654321" in LocalServer.queries)
        assertFalse(AccountHelper.isLoggedIn())
    }

    /** A refused code keeps the user on the conditions step; a refused delete keeps the account signed in. */
    @Test
    fun refusalsKeepTheUserWhereTheyAre() {
        // The code answer has code 0 but success false with a message, and the delete answer has
        // code 40001 with its msg; the test expects each message to end up as uiState.error.
        serve("""{"code":0,"data":{"success":false,"message":"too often"}}""", """{"code":40001,"msg":"wrong code"}""")
        val viewModel = LoginViewModel()
        viewModel.setStep(VerifyStep.CONDITIONS)

        runBlocking { viewModel.proceedToNext() }
        assertEquals(VerifyStep.CONDITIONS, viewModel.step.value)
        assertEquals("too often", viewModel.uiState.value.error)

        viewModel.updateCode("000000")
        viewModel.deleteAccount()
        // On refusal deleteSuccess never turns true, so the wait is for the delete request to have
        // been made and loading to have ended.
        awaitUntil { "users/account" in LocalServer.requests && !viewModel.uiState.value.isLoading }

        assertFalse(viewModel.uiState.value.deleteSuccess)
        assertEquals("wrong code", viewModel.uiState.value.error)
        assertTrue(AccountHelper.isLoggedIn())
        assertEquals("u1", AccountHelper.currentUserId())
    }
}
