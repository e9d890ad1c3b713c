package app.share.save

import android.graphics.BitmapFactory
import androidx.activity.ComponentActivity
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.home.HomeDrawableIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.awaitUntil
import testing.serveMagentaPng

/** Saving a story's images with the default (horizontal) watermark, as the save menu item does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageMergeUtilTest {

    @Test
    fun storyWithoutCreatorNicknameKeepsItsDecoratedImage() {
        val images = serveMagentaPng("/p.png", 64)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A first native decode on the main thread keeps the download's decode on a worker from aborting the JVM.
        BitmapFactory.decodeResource(activity.resources, HomeDrawableIds.water_mark_horizontal_colored_logo)
        val story = BaseStory(storyId = "s1", images = listOf(ImageInfo(url = "http://127.0.0.1:${images.address.port}/p.png")))

        val decorated = CoroutineScope(Dispatchers.IO).async {
            ImageMergeUtil.mergeImagesForMultipleDecorated(activity, story, force = true, style = ShareLayout.HORIZONTAL_COLORED)
        }
        awaitUntil { decorated.isCompleted }

        assertEquals(1, runBlocking { decorated.await() }?.size)
        images.stop(0)
    }
}
