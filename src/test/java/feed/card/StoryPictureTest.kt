package feed.card

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.awaitOrFail
import testing.magentaPixels
import testing.openApp
import testing.serveMagentaPng

/**
 * The feed's story picture fills its slot: a served square PNG of one colour is drawn, fitted into
 * the 9:16 slot of the story card, as a square as wide as the slot (not a dot).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryPictureTest {

    @Test
    fun storyPictureIsDrawnAcrossItsSlot() {
        val images = serveMagentaPng("/p.png", 16)
        val url = "http://127.0.0.1:${images.address.port}/p.png"
        val activity = openApp(serve = { path, _ ->
            if (path == "feed") """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1",
                "images":[{"url":"$url","width":720,"height":1280}]}}]}}""" else null
        })

        awaitOrFail {
            val (magenta, width) = magentaPixels(activity)
            // A square of more than half the screen's width.
            magenta > width * width / 4
        }
        images.stop(0)
    }
}
