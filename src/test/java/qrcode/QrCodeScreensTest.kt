package qrcode

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts
import com.callelor.moment.home.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail

/**
 * Business cooperation and join us, opened from settings through the navigation dispatcher: each shows
 * the QR code image the server's common config names (the image stands in for its loading placeholder
 * only when the config has an address) and, for business, the configured phone number.
 */
@RunWith(RobolectricTestRunner::class)
class QrCodeScreensTest {

    @Test
    fun eachPageShowsTheQrCodeItsConfigNames() {
        val activity = openApp(
            """{"feedback":{"business_qr":"qr/business.png","business_phone":"400-800-1234","join_us_qr":"qr/join.png"}}"""
        )

        navigate(NavigationEvent.NavigateToBusinessCooperation("settings"))
        val business = activity.getString(R.string.home_settings_business)
        awaitOrFail { activity.getString(R.string.home_settings_phone_format, "400-800-1234") in texts(activity) }
        awaitOrFail { business in imageDescriptions(activity) }

        navigate(NavigationEvent.NavigateToJoinUs("settings"))
        awaitOrFail { activity.getString(R.string.home_settings_join_us) in imageDescriptions(activity) }
    }

    private fun imageDescriptions(activity: Activity): List<String> =
        nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
}
