package qrcode

import app.navigation2.NavigationEvent
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.awaitOrFail
import testing.magentaPixels
import testing.navigate
import testing.openApp
import testing.serveMagentaPng

/**
 * A network image is drawn: the business cooperation page's QR code, served as a solid magenta PNG by
 * a local server, shows up in the drawn screen (Coil's Android network fetcher loads and decodes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeImageTest {

    @Test
    fun servedQrCodeImageIsDrawn() {
        val asked = AtomicInteger()
        val images = serveMagentaPng("/qr.png", 64) { asked.incrementAndGet() }
        val activity = openApp("""{"feedback":{"business_qr":"http://127.0.0.1:${images.address.port}/qr.png"}}""")

        navigate(NavigationEvent.NavigateToBusinessCooperation("settings"))
        awaitOrFail {
            // Drawing the window each time lets the image get its size and load.
            val magenta = magentaPixels(activity).first
            asked.get() > 0 && magenta > 1000
        }
        images.stop(0)
    }
}
