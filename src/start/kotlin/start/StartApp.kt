package start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.compose.stability.NavigationStackTracker
import app.config3.Environment2
import app.config3.ServerConfig
import app.startup2.WebSocketInitTask
import com.callelor.moment.activity.MainActivity
import com.tencent.mmkv.MMKV
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.StandInServer
import testing.answerPermissionPrompt
import testing.nodes
import testing.texts

/**
 * The start command's host (`mvn -Pstart test`, see the README): starts the stand-in server of
 * stubs/server, points the app's server setting at it, launches MainActivity as the launcher does
 * for a new user (or with the deep link of -Dstart.link), then takes the steps of -Dstart.steps.
 * After the start and after each step it writes target/start/NN.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StandInServer.start(Paths.get("stubs/server/data.json"))
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Under NATIVE graphics the host's first native image call on a worker thread (the feed's pictures)
        // can abort the JVM ("JniConstants: Class not found: java/nio/FloatBuffer"); one on this thread first avoids it.
        val png = File(app.cacheDir, "first.png")
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        BitmapFactory.decodeFile(png.path)
        // The device is online, and the app's HTTP and WebSocket settings name the stand-in.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        MMKV.defaultMMKV().encode("MOCK_SERVER_ADDRESS", "127.0.0.1:${server.port()}")
        ServerConfig.getServerType().setValue(Environment2.MOCK)
        MMKV.defaultMMKV().encode("WEBSOCKET_SERVER_TYPE", Environment2.MOCK.name)
        WebSocketInitTask.initialize()
        // The system starts the manifest's start-up provider at process start; the host does not.
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        val link = System.getProperty("start.link").orEmpty()
        val intent = if (link.isEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup().get()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        show(activity, out, 0, "start" + if (link.isEmpty()) "" else " with $link")

        val steps = System.getProperty("start.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step ->
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "tap" -> tap(activity, arg)
                "type" -> type(activity, arg)
                "allow", "deny" -> check(answerPermissionPrompt(activity, step == "allow")) { "no permission prompt is up" }
                "wait" -> idle(activity, 1000L * (arg.toIntOrNull() ?: 0))
                else -> error("unknown step '$step' (tap:TEXT, type:TEXT, allow, deny, wait:SECONDS)")
            }
            show(activity, out, i + 1, step)
        }
        server.stop()
    }

    /**
     * Idles [ms] of the main looper's clock in small steps, letting real time pass too (for the network).
     * Each step draws a frame, as a device's display does: Compose lays out and draws what changed only
     * when its window is drawn (an image waits for its laid-out size before it loads).
     */
    private fun idle(activity: Activity, ms: Long) = repeat((ms / 50).toInt()) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        frame(activity)
        Thread.sleep(25)
    }

    /** Draws the window roots, the activity's and the dialogs', into a picture of the screen. */
    private fun frame(activity: Activity): Bitmap {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots().ifEmpty { listOf(decor) }.forEach { root ->
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    /** Idles about 2 s, saves the screen, prints its texts. */
    private fun show(activity: Activity, out: File, n: Int, step: String) {
        idle(activity, 2000)
        val bitmap = frame(activity)
        val file = File(out, "%02d.png".format(n))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        NavigationStackTracker.syncStack()
        println("== $file after: $step (screens: ${NavigationStackTracker.currentStack().joinToString(" > ")})")
        shownTexts(activity).forEach { println("   $it") }
    }

    /** The window roots, the activity's and the dialogs', bottom first. */
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().filter { it.isShown }
    }

    private fun textViews(): List<TextView> {
        val out = mutableListOf<TextView>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots().forEach(::walk)
        return out
    }

    /** The texts shown, Compose's and the views', then the labels of icons (content descriptions). */
    private fun shownTexts(activity: Activity) = texts(activity) + textViews().map { it.text.toString() } +
        nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }.map { "(icon) $it" }

    /** Taps the shown text or icon label [target], or the point "X,Y" of the screen's picture. */
    private fun tap(activity: Activity, target: String) {
        Regex("(\\d+),(\\d+)").matchEntire(target)?.let { return touch(it.groupValues[1].toFloat(), it.groupValues[2].toFloat()) }
        var node = nodes(activity).firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == target } ||
                target in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        if (node != null) {
            while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
            return node!!.config[SemanticsActions.OnClick].action!!.invoke().let {}
        }
        var view: View? = textViews().firstOrNull { it.text.toString() == target }
            ?: error("'$target' is not shown; shown: ${shownTexts(activity)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view?.performClick()
    }

    /** A finger's tap at ([x], [y]) on the topmost window. */
    private fun touch(x: Float, y: Float) {
        val root = roots().last()
        val at = IntArray(2).also { root.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0))
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS)
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - at[0], y - at[1], 0))
    }

    /** Types [text] into the focused field (or the first field when none has the focus). */
    private fun type(activity: Activity, text: String) {
        val fields = nodes(activity).filter { SemanticsActions.SetText in it.config }
        val field = fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.firstOrNull()
            ?: error("no text field is shown")
        val before = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(before + text))
    }
}
