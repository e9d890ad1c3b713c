/*
 * Walks LoginActivity from launch to a finished sign-in. LocalServer answers check_phone,
 * send_sms, login and onboard/status, and answers login only when the body holds code 123456. The
 * test picks phone login, types a number, accepts the agreement dialog and types the code, then
 * expects RESULT_OK with u42 signed in. The UI is driven through Compose semantics: input finds a
 * text field, type invokes its SetText action, and click finds its target by the shown string
 * resource.
 */
package com.callelor.moment.home.page.login

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.account.AccountHelper
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.click
import testing.nodes
import testing.texts

/** LoginActivity started by its own intent (no MainActivity): its agreement dialog shows and a phone code signs in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun startedAloneShowsAgreementDialogAndSignsIn() {
        // The onboarding answer has nothing pending and tags already chosen; this flow is expected
        // to end with the activity finishing.
        LocalServer.serve { path, body ->
            when (path) {
                "check_phone" -> """{"code":0,"data":{}}"""
                "send_sms" -> """{"code":0,"data":{"success":true,"message":"sent"}}"""
                "login" -> if (body.contains("123456")) {
                    """{"code":0,"data":{"user_id":"u42","phone_number":"","token":{"access_token":"tok"}}}"""
                } else null
                "onboard/status" -> """{"code":0,"data":{"has_pending":false,"has_selected_ip_tags":true}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        ShadowChoreographer.setPaused(true)
        val intent = LoginActivity.createIntent(ApplicationProvider.getApplicationContext(), "test")
        // Started with its own intent, so no other activity is on the stack.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Takes the last composed node that accepts SetText, or null until such a field exists;
        // the wait after the phone-type click relies on that null.
        fun input() = nodes(activity).lastOrNull { SemanticsActions.SetText in it.config }
        // Both !! throw if no field or no action is present, so typing must follow a wait for
        // input.
        fun type(text: String) = input()!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

        // The first start in a JVM loads much of the app, so it gets a longer bound.
        awaitUntil(tries = 600) { activity.getString(R.string.home_login_phone_type) in texts(activity) }
        // Taps count once the clock is past the buttons' first 300 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        click(activity, activity.getString(R.string.home_login_phone_type))
        awaitOrFail { input() != null }
        // The number typed here is not checked by the handler.
        type("13800000000")
        awaitOrFail { activity.getString(R.string.home_login_verify_and_login) in texts(activity) }
        click(activity, activity.getString(R.string.home_login_verify_and_login))
        // Not yet agreed on this screen: the agreement dialog comes up first.
        awaitOrFail { activity.getString(R.string.home_login_agreement_title) in texts(activity) }
        // Accepting the dialog is expected to go on to the code screen without tapping the verify
        // button again.
        click(activity, activity.getString(R.string.home_login_agree))
        awaitOrFail { activity.getString(R.string.home_login_input_code) in texts(activity) }
        // No submit tap follows, so the test expects the typed code alone to trigger login.
        type("123456")
        awaitOrFail { activity.isFinishing }

        // The finished activity's result code is read from its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(AccountHelper.isLoggedIn())
        assertEquals("u42", AccountHelper.currentUserId())
    }
}
