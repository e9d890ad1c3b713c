/*
 * Renders the style confirm dialog in a bare ComponentActivity and taps the button whose text is
 * the create-action string. This shows that label is the one wired to onCreate.
 */
package app.dispatch3

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.callelor.moment.home.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.click

/** The style confirm dialog's create button is labelled as creating and calls onCreate. */
@RunWith(RobolectricTestRunner::class)
class StyleConfirmDialogTest {

    @Test
    fun createButtonIsLabelledCreate() {
        LocalServer.serve { _, _ -> null }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var created = false
        activity.setContent { StyleConfirmDialog(styleName = "Ink", styleId = "s1", onDismiss = {}, onCreate = { created = true }) }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        // The button is found by R.string.home_style_create_action, so the click fails if the
        // button's label changes. That lookup is the labelling half of the test.
        click(activity, activity.getString(R.string.home_style_create_action))

        assertTrue(created)
    }
}
