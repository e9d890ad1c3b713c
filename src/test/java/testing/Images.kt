package testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO

/** Serves a size x size magenta PNG at [path] on this machine; [onAsk] runs on each request. */
fun serveMagentaPng(path: String, size: Int, onAsk: () -> Unit = {}): HttpServer {
    val png = ByteArrayOutputStream().also { out ->
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until size) for (y in 0 until size) image.setRGB(x, y, 0xFF00FF)
        ImageIO.write(image, "png", out)
    }.toByteArray()
    return HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext(path) { exchange ->
            onAsk()
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }
}

/** Draws the activity's window and counts its magenta pixels; returns the count and the width. */
fun magentaPixels(activity: Activity): Pair<Int, Int> {
    val view = activity.window.decorView
    val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(shot))
    val pixels = IntArray(shot.width * shot.height)
    shot.getPixels(pixels, 0, shot.width, 0, 0, shot.width, shot.height)
    return pixels.count { it == 0xFFFF00FF.toInt() } to shot.width
}
