package testing

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.account.AccountHelper
import app.compose.stability.NavigationStackTracker
import app.config.ConfigManager
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Starts MainActivity for a returning user (privacy and its current update agreed; signed in as
 * [user] when given), the local server sending [config] as the common config once the launch screen
 * is up and answering other paths with [serve], and waits for the feed and the config. The system's
 * prompt for the notification permission that the feed asks for at start (its card covers the title
 * bar) is answered with [permission] (allowed when true), or left up when null.
 */
fun openApp(
    config: String = "{}",
    user: UserInfo? = null,
    permission: Boolean? = true,
    serve: (path: String, body: String) -> String? = { _, _ -> null },
): ComponentActivity {
    val launchShown = CountDownLatch(1)
    LocalServer.serve { path, body ->
        if (path == "users/configs/common") {
            launchShown.await(20, TimeUnit.SECONDS)
            """{"code":0,"data":$config}"""
        } else serve(path, body)
    }
    ConfigHelper.setPrivacyAgree()
    user?.let { AccountHelper.saveUserInfo(it) }
    // The current privacy update is acknowledged too, so its prompt (which takes back as "decline") is not up.
    ConfigHelper.markCurrentPrivacyUpdateAcknowledged()
    ShadowChoreographer.setPaused(true)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    stackAfter { it.isNotEmpty() }
    launchShown.countDown()
    // The first start in a JVM loads much of the app, so it gets a longer bound. The feed may open
    // before the config is in; the tests read it, so both are awaited.
    awaitUntil(tries = 600) {
        NavigationStackTracker.syncStack()
        ConfigManager.isRequestSuccess && NavigationStackTracker.currentStack() == listOf("feed")
    }
    assertEquals(listOf("feed"), NavigationStackTracker.currentStack())
    if (permission != null) awaitUntil(tries = 100) { answerPermissionPrompt(activity, permission) }
    return activity
}

fun navigate(event: NavigationEvent) {
    GlobalContext.get().get<NavigatorDispatcher>().emit(event)
}

fun webView(activity: Activity): WebView? {
    fun find(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    texts(activity)
    return find(activity.window.decorView)
}

fun nodes(activity: Activity): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) { out += node; node.children.forEach(::walk) }
    fun views(v: View) {
        if (v is RootForTest) { v.measureAndLayoutForTest(); walk(v.semanticsOwner.unmergedRootSemanticsNode) }
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    // Every window, dialogs included, not only the activity's own.
    val global = Class.forName("android.view.WindowManagerGlobal")
    val roots = global.getDeclaredField("mViews").apply { isAccessible = true }
        .get(global.getMethod("getInstance").invoke(null)) as List<*>
    (roots.filterIsInstance<View>().ifEmpty { listOf(activity.window.decorView) }).toList().forEach(::views)
    return out
}

fun texts(activity: Activity): List<String> =
    nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Taps the nearest clickable holder of [text]. */
fun click(activity: Activity, text: String) {
    var node: SemanticsNode? = nodes(activity).first { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
}

/** The chat's input field: the one node with a keyboard action. */
fun chatInput(activity: Activity): SemanticsNode = nodes(activity).first { SemanticsActions.OnImeAction in it.config }

/** Types [text] into the chat's input once it is up and sends it with the keyboard's action. */
fun sendInput(activity: Activity, text: String) {
    awaitOrFail { runCatching { chatInput(activity) }.isSuccess }
    chatInput(activity).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    awaitOrFail { chatInput(activity).config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text == text }
    chatInput(activity).config[SemanticsActions.OnImeAction].action!!.invoke()
}

/**
 * Answers the system's permission prompt that [activity] has up, as the user would: [allow] grants
 * the permissions it asks for, else they stay denied; the answer goes back to the fragment that asked.
 * False when no prompt is up.
 */
fun answerPermissionPrompt(activity: Activity, allow: Boolean): Boolean {
    val screen = shadowOf(activity)
    val prompt = generateSequence { screen.nextStartedActivityForResult }
        .firstOrNull { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" } ?: return false
    val names = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    if (allow) shadowOf(activity.application).grantPermissions(*names) else shadowOf(activity.application).denyPermissions(*names)
    val results = IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
    screen.receiveResult(prompt.intent, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
    return true
}
