/*
 * Ties page analytics to Compose and the Android lifecycle. rememberPageTracker keeps one
 * PageRecorder per pageName. It reports entering the page on ON_START and leaving on ON_STOP,
 * ON_DESTROY or disposal. On API 34 and above it also turns screen captures of the host activity
 * into screen_shot events. PageTracker separately keeps the last switched page name and notifies
 * its registered PageSwitchCallbacks.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

private const val TAG = "PageTracker"

@Composable
fun rememberPageTracker(
    pageName: String,
    source: String,
    useAppScope: Boolean = false,
    pageCallback: ScreenCaptureSource? = null
): PageRecorder {
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A null pageCallback becomes a new empty source on each recomposition.
    val callback = pageCallback ?: EmptyScreenCaptureSource()

    // Keyed on pageName only, so a changed source keeps the existing recorder.
    val recorder = remember(pageName) {
        PageRecorder(
            pageName = pageName,
            source = source,
            callback = callback,
        )
    }

    // Updates the callback in place, because remember keyed on pageName would keep the first one.
    LaunchedEffect(pageCallback) {
        recorder.callback = callback
    }

    // If the owner, recorder or context changes, the old effect's onDispose reports the exit
    // before the new one registers.
    DisposableEffect(lifecycleOwner, recorder, context) {
        // Whether a page enter has been reported that still needs its exit.
        var started = false
        val lifecycle = lifecycleOwner.lifecycle
        val activity = context.findActivity()

        // Activity.ScreenCaptureCallback exists only from API 34, and it needs an Activity found
        // in the context chain.
        val captureListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && activity != null) {
            Activity.ScreenCaptureCallback { recorder.reportScreenCapture() }
        } else null

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // started blocks a second enter until a stop or destroy has reported the exit.
                    if (!started) {
                        // With useAppScope the enter runs in the composition's coroutine scope;
                        // the same flag is passed on to trackPageExit.
                        if (useAppScope) scope.launch { recorder.trackPageEnter() }
                        else recorder.trackPageEnter()
                        started = true
                    }
                }
                Lifecycle.Event.ON_STOP,
                Lifecycle.Event.ON_DESTROY -> {
                    if (started) {
                        recorder.trackPageExit(useAppScope)
                        started = false
                    }
                }
                else -> {}
            }
        }
        // The lifecycle replays events up to its current state, so an already started owner
        // delivers ON_START right away.
        lifecycle.addObserver(observer)

        // Callbacks arrive on the main thread through the activity's main executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && captureListener != null && activity != null) {
            activity.registerScreenCaptureCallback(
                ContextCompat.getMainExecutor(activity),
                captureListener
            )
        }

        onDispose {
            lifecycle.removeObserver(observer)
            // Leaving composition while the page is still visible still reports the exit.
            if (started) recorder.trackPageExit(useAppScope)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                captureListener?.let { activity?.unregisterScreenCaptureCallback(it) }
            }
        }
    }


    return recorder
}

/**
 * Walks down ContextWrapper base contexts until it finds an Activity, returning null if the chain
 * ends without one.
 */
private fun Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is android.content.ContextWrapper) {
        if (ctx is Activity) return ctx
        // A wrapper whose base context is itself would loop forever.
        if (ctx.baseContext === ctx) return null
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Ignored unless the page has been entered.
 */
internal fun PageRecorder.reportScreenCapture() {
    if (!isEntered) return
    val params = safeCallback("onScreenCaptured") { callback.onScreenCaptured() }
    AppLogEventBuilder.create("screen_shot").apply {
        putString("current_page", pageName)
        // The callback's params are added after current_page, so a current_page key in them
        // overwrites the page name.
        putAll(params)
    }.report()
}

object PageTracker {
    /**
     * Empty until the first notifyPageSwitch.
     */
    private var curPageName = ""
    private val pageSwitchCallBackList: CopyOnWriteArrayList<PageSwitchCallback> = CopyOnWriteArrayList<PageSwitchCallback>()

    /**
     * The page named by the last notifyPageSwitch, or empty before any switch.
     */
    fun currentPage(): String = curPageName

    /**
     * Callbacks run synchronously in registration order, and the copy-on-write list lets a
     * callback register another during the loop.
     */
    fun notifyPageSwitch(pageName: String) {
        curPageName = pageName
        pageSwitchCallBackList.forEach {
            it.onPageSwitched(curPageName)
        }

    }

    /**
     * Duplicates are found by equals, and a new callback first gets the current page through
     * onInitialize before it is added.
     */
    fun registerCallBack(callBack: PageSwitchCallback) {
        // 已注册的回调不重复添加
        if (pageSwitchCallBackList.any { it == callBack }) {
            return
        }

        callBack.onInitialize(curPageName)
        pageSwitchCallBackList.add(callBack)
    }

    private fun unregisterPageSwitchCallBackLambda0(pageSwitchCallBack: PageSwitchCallback?, it: PageSwitchCallback): kotlin.Boolean {
        return it == pageSwitchCallBack
    }
}
