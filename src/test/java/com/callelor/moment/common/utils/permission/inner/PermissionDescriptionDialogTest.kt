package com.callelor.moment.common.utils.permission.inner

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.callelor.moment.common.compose.permission.PermissionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.answerPermissionPrompt
import testing.awaitOrFail
import testing.openApp

/**
 * The card that explains the notification permission stays over the screen while the system's
 * prompt is up, and closes once the prompt is answered, denied or allowed, with the permission as answered.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionDescriptionDialogTest {

    @Test
    fun answeredPromptClosesTheCard() {
        val activity = openApp(permission = null)
        // The feed asks for the notification permission at start.
        awaitOrFail { card()?.isShowing == true }
        assertTrue(answerPermissionPrompt(activity, allow = false))
        awaitOrFail { card()?.isShowing == false }
        assertEquals(PERMISSION_DENIED, activity.checkSelfPermission(POST_NOTIFICATIONS))

        // Asked again, as after a first refusal the system wants the reason shown, and allowed.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
        var granted = false
        PermissionUtil.requestNotification(onSuccess = { granted = true })
        awaitOrFail { card()?.isShowing == true }
        assertTrue(answerPermissionPrompt(activity, allow = true))
        awaitOrFail { granted && card()?.isShowing == false }
        assertEquals(PERMISSION_GRANTED, activity.checkSelfPermission(POST_NOTIFICATIONS))
    }

    private fun card() = ShadowDialog.getShownDialogs().filterIsInstance<PermissionDescriptionDialog>().lastOrNull()
}
