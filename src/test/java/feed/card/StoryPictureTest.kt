package feed.card

import android.graphics.Bitmap
import android.graphics.Canvas
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.awaitOrFail
import testing.openApp

/**
 * The feed's story picture fills its slot: a served square PNG of one colour is drawn, fitted into
 * the 9:16 slot of the story card, as a square as wide as the slot (not a dot).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryPictureTest {

    @Test
    fun storyPictureIsDrawnAcrossItsSlot() {
        val png = ByteArrayOutputStream().also { out ->
            val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 16) for (y in 0 until 16) image.setRGB(x, y, 0xFF00FF)
            ImageIO.write(image, "png", out)
        }.toByteArray()
        val images = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/p.png") { exchange ->
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        val url = "http://127.0.0.1:${images.address.port}/p.png"
        val activity = openApp(serve = { path, _ ->
            if (path == "feed") """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1",
                "images":[{"url":"$url","width":720,"height":1280}]}}]}}""" else null
        })

        awaitOrFail {
            val view = activity.window.decorView
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot))
            val pixels = IntArray(shot.width * shot.height)
            shot.getPixels(pixels, 0, shot.width, 0, 0, shot.width, shot.height)
            // A square of more than half the screen's width.
            pixels.count { it == 0xFFFF00FF.toInt() } > shot.width * shot.width / 4
        }
        images.stop(0)
    }
}
