package qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import app.navigation2.NavigationEvent
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.awaitOrFail
import testing.navigate
import testing.openApp

/**
 * A network image is drawn: the business cooperation page's QR code, served as a solid magenta PNG by
 * a local server, shows up in the drawn screen (Coil's Android network fetcher loads and decodes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeImageTest {

    @Test
    fun servedQrCodeImageIsDrawn() {
        val png = ByteArrayOutputStream().also { out ->
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0xFF00FF)
            ImageIO.write(image, "png", out)
        }.toByteArray()
        val asked = AtomicInteger()
        val images = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/qr.png") { exchange ->
                asked.incrementAndGet()
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        val activity = openApp("""{"feedback":{"business_qr":"http://127.0.0.1:${images.address.port}/qr.png"}}""")

        navigate(NavigationEvent.NavigateToBusinessCooperation("settings"))
        awaitOrFail {
            val view = activity.window.decorView
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot))
            val pixels = IntArray(shot.width * shot.height)
            shot.getPixels(pixels, 0, shot.width, 0, 0, shot.width, shot.height)
            asked.get() > 0 && pixels.count { it == 0xFFFF00FF.toInt() } > 1000
        }
        images.stop(0)
    }
}
