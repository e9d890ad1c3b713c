package fenvibex

import app.content.type.CustomEntranceInfo
import app.navigation2.NavigationEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.navigate
import testing.openApp
import testing.texts

/** The album page on the creator entry shows its input box, with the texts the common config names. */
@RunWith(RobolectricTestRunner::class)
class FenviBexInputBoxTest {

    @Test
    fun albumPageShowsTheInputBoxFromTheConfig() {
        val activity = openApp(
            """{"client_ab":{"creation_tab_input_box":true},""" +
                """"on_this_day":{"input_guide_text":"What happened here?","photo_input_placeholder_text":"Tell this photo's story"}}"""
        )

        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))

        awaitOrFail { texts(activity).containsAll(listOf("What happened here?", "Tell this photo's story")) }
    }
}
