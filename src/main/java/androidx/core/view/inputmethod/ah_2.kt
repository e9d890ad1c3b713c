/*
 * One class carries three untyped slots (primary, secondary, tertiary) and an integer kind, and
 * implements several unrelated interfaces over them. Each interface method casts the slots to the
 * types it expects, so a method works only on an instance built with matching slot contents. A
 * wrong type makes the casts throw ClassCastException. The kind picks the branch in aeg, agrp and
 * run. The constructors decide which slot each value lands in, so a getter reads back what the
 * matching constructor stored.
 */
package androidx.core.view.inputmethod

import android.content.ClipDescription
import android.net.Uri
import android.os.SystemClock
import android.view.ViewGroup
import androidx.appcompat.widget.ap
import androidx.compose.foundation.pager.PagerState
import badge.RedDotType
import app.camera.CameraController2
import com.ralnevan.insight.CrashType
import com.ralnevan.insight.MonitorCrash
import com.ralnevan.insight.Npth
import com.ralnevan.insight.b.ane_2
import com.ralnevan.insight.nativecrash.NativeCrashCollector
import com.ralnevan.insight.o.anj_2
import com.ralnevan.insight.o.aqka_2
import com.ralnevan.insight.runtime.lifecycle.acuf_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.aay_2
import com.google.android.material.floatingactionbutton.adm_2
import com.callelor.moment.common.bean.push.MainRedDotCount
import com.ttnet.org.chromium.net.av_2
import com.ttnet.org.chromium.net.impl.bli_2
import com.ttnet.org.chromium.net.impl.bofd_2
import com.ttnet.org.chromium.net.impl.bom_2
import config.ApmCrashSwitch
import crash.CrashFiles
import crash.CrashReportBuilder
import feed.FeedState
import feed.ScreenshotEvent
import app.model2.StoryFeedItem
import camera.image.FileStore
import camera.image.ImageParam
import monitor.MonitorRegistry
import app.callerix.CalleRixCaptureListener
import portrait.PortraitRule
import portrait.PortraitStats
import analytics.ScreenCaptureSource
import app.data.MapSupplier
import app.dispatch.StringFormatter
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * The primary constructor sets only kind and leaves all three slots null; the secondary
 * constructors fill the slots afterwards.
 */
open class ah_2(@JvmField val kind: Int) : ahf_2, adm_2, bom_2, acuf_2, FileStore, MapSupplier, ScreenCaptureSource {

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) : this(kind) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Arguments arrive in secondary, tertiary, primary order, unlike the four-argument constructor
     * above, so callers must match this order.
     */
    constructor(secondary: Any?, tertiary: Any?, primary: Any?, flag: Boolean, kind: Int) : this(kind) {
        this.secondary = secondary
        this.tertiary = tertiary
        this.primary = primary
    }

    /**
     * Kind 0: the content Uri is returned by adm(), the description by getDescription() and the
     * link Uri by a().
     */
    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) : this(0) {
        this.secondary = contentUri
        this.primary = description
        this.tertiary = linkUri
    }

    /**
     * Kind 8: the listener goes into both tertiary and secondary, so write() and
     * onCancel()/onSaved() reach the same listener, while primary holds the controller.
     */
    constructor(listener: CalleRixCaptureListener?, controller: CameraController2?) : this(8) {
        this.tertiary = listener
        this.primary = controller
        this.secondary = listener
    }

    @JvmField
    var secondary: Any? = null

    @JvmField
    var primary: Any? = null

    @JvmField
    var tertiary: Any? = null

    override fun a(): Uri? {
        return tertiary as Uri?
    }

    override fun adm(): Uri? {
        return secondary as Uri?
    }

    override fun getDescription(): ClipDescription? {
        return primary as ClipDescription?
    }

    override fun ab(): Any? {
        return null
    }

    override fun aed() {

    }

    /**
     * The visibility callback runs with false first and is skipped when its value is null; the
     * write is forwarded either way.
     */
    override fun write(imagePath: String?, thumbnailBytes: ByteArray, imageParam: ImageParam) {
        (primary as CameraController2).animatedVisibilitiesListener.value?.invoke(false)
        // Class.cast passes null through, so an empty tertiary fails only at the write call
        // itself.
        CalleRixCaptureListener::class.java.cast(tertiary)
            .write(imagePath, thumbnailBytes, imageParam)
    }

    override fun onCancel(errMsg: String) {
        CalleRixCaptureListener::class.java.cast(secondary)
            .onCancel(errMsg)
    }

    override fun onSaved(uri: String) {
        CalleRixCaptureListener::class.java.cast(secondary)
            .onSaved(uri)
    }

    /**
     * Reads a value straight from the button held in primary; this getter and ahf() both need
     * primary to be an ExtendedFloatingActionButton.
     */
    override fun aalz(): Int {
        return (primary as ExtendedFloatingActionButton).bgkz
    }

    override fun ahf(): Int {
        return (primary as ExtendedFloatingActionButton).bg
    }

    /**
     * The button's stored width picks the source: -1 takes the width of the object in secondary, 0
     * or -2 takes the width of tertiary, and any other value is returned as is, so a stored 120
     * gives 120.
     */
    override fun getWidth(): Int {
        (primary as ExtendedFloatingActionButton).let { view ->

            return when (view.bkhy) {
                -1 -> ap::class.java.cast(secondary).width // MATCH_PARENT

                0, -2 -> aay_2::class.java.cast(tertiary).width // WRAP_CONTENT or unset

                else -> view.bkhy // Explicit size
            }
        }
    }

    override fun getHeight(): Int {
        (primary as ExtendedFloatingActionButton).let { view ->

            return when (view.bl) {
                -1 -> ap::class.java.cast(secondary).height // MATCH_PARENT

                // For wrapped or unset heights, the measured height of tertiary's aalz view is
                // used, not a plain height field as in getWidth.
                0, -2 -> aay_2::class.java.cast(tertiary).aalz.measuredHeight // WRAP_CONTENT or unset

                else -> view.bl // Explicit size
            }
        }
    }

    /**
     * Only 0 is remapped, to WRAP_CONTENT (-2), and -1 passes through as MATCH_PARENT with nothing
     * measured: stored width 0 and height 48 give LayoutParams(-2, 48).
     */
    override fun ah(): ViewGroup.LayoutParams {
        return (primary as ExtendedFloatingActionButton).let { view ->

            val width = if (view.bkhy == 0) ViewGroup.LayoutParams.WRAP_CONTENT else view.bkhy
            val height = if (view.bl == 0) ViewGroup.LayoutParams.WRAP_CONTENT else view.bl

            ViewGroup.LayoutParams(width, height)
        }
    }

    // Kind 6 adds portrait-rule data; other kinds add native crash data.
    override fun aeg(errCode: Int, builder: CrashReportBuilder): CrashReportBuilder {
        // For kind 6, errCode 0 adds the rule id, the stack of the Throwable in tertiary and the
        // time and launch fields. errCode 1 adds the thread name (empty when primary is null), the
        // tid, the portrait counter and the rule id as both a custom field and a filter. Any other
        // code returns the builder unchanged. The rule from secondary must be non-null for codes 0
        // and 1.
        when (kind) {
            6 -> {
                val rule = secondary as PortraitRule?
                if (errCode != 0) {
                    if (errCode == 1) {
                        val thread = primary as Thread?
                        builder.put("crash_thread_name", thread?.name ?: "")
                        builder.put("tid", android.os.Process.myTid())
                        builder.putCustom("portrait_count", PortraitStats.counter().get().toString())
                        builder.putCustom("rule_id", rule!!.id)
                        builder.putFilter("rule_id", rule.id)
                    }
                } else {
                    builder.put("rule_id", rule!!.id)
                    builder.put("stack", aqka_2.a(tertiary as Throwable?))
                    builder.put("crash_time", System.currentTimeMillis())
                    builder.put("launch_mode", com.ralnevan.insight.runtime.a.ab_2.b())
                    builder.put("launch_time", com.ralnevan.insight.runtime.a.ab_2.c())
                }
                return builder
            }
            else -> {
                val javaData = tertiary as String?
                var value = "true"
                val key: String
                // For other kinds, errCode 1 processes the crash file in secondary as a native
                // crash and attaches the converted java data only when tertiary is non-empty. It
                // then sets the filter crash_after_crash, which stays "true" unless Npth reports
                // no crash during the native crash.
                if (errCode != 1) {
                    // errCode 2 snapshots the history, current and pending messages, all taken at
                    // the same uptime, and adds two switch states as filters.
                    if (errCode == 2) {
                        val history = com.ralnevan.insight.b.aeg_2.c()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val current = com.ralnevan.insight.b.aeg_2.a(uptimeMillis)
                        val pending = ane_2.a(100, uptimeMillis)
                        builder.put("history_message", history)
                        builder.put("current_message", current)
                        builder.put("pending_messages", pending)
                        builder.putFilter("disable_looper_monitor", com.ralnevan.insight.runtime.aaod_2.d().toString())
                        builder.putFilter("npth_force_apm_crash", ApmCrashSwitch.isForceApmCrash().toString())
                        return builder
                    }
                    // errCode 4 writes the builder's JSON through a helper and passes a value
                    // derived from the same aeg_2.f() result to the runtime with CrashType.NATIVE.
                    // Codes other than 1 to 4 return the builder untouched.
                    if (errCode != 3) {
                        if (errCode != 4) {
                            return builder
                        }
                        com.ralnevan.insight.o.a_2.a(com.ralnevan.insight.aeg_2.f(), builder.json)
                        com.ralnevan.insight.runtime.ahf_2.a(anj_2.k(com.ralnevan.insight.aeg_2.f()), CrashType.NATIVE, "")
                        return builder
                    }
                    // errCode 3 adds all-thread stacks only when this check passes, and then
                    // leaves has_all_thread_stack as "true".
                    if (!com.ralnevan.insight.runtime.aaod_2.e()) {
                        return builder
                    }
                    builder.put("all_thread_stacks", aqka_2.b(javaData))
                    key = "has_all_thread_stack"
                } else {
                    CrashFiles.process(secondary as File?, CrashType.NATIVE)
                    if (javaData != null && javaData.length != 0) {
                        builder.put("java_data", NativeCrashCollector.a(javaData))
                    }
                    if (!Npth.hasCrashWhenNativeCrash()) {
                        value = "false"
                    }
                    key = "crash_after_crash"
                }
                builder.putFilter(key, value)
                return builder
            }
        }
    }

    /**
     * Kind 6 returns the builder unchanged. Other kinds save any non-empty JSON next to the file
     * in primary, suffixed with the code, so /x/crash with code 2 becomes /x/crash.2.
     */
    override fun agrp(errCode: Int, builder: CrashReportBuilder): CrashReportBuilder {
        if (kind != 6) {
            try {
                val json = builder.json
                if (json.length() > 0) {
                    val filepath = (primary as File).absolutePath + "." + errCode
                    com.ralnevan.insight.o.ai_2.a(File(filepath), json, false)
                }
            } catch (e: IOException) {
                com.ralnevan.insight.aaod_2.a()
                com.ralnevan.insight.runtime.alw_2.a(e, "NPTH_CATCH")
            }
            // Only errCode 0 notifies the registry's listener, once per key of the returned map,
            // and skips this when the map is null; any Throwable here is logged.
            if (errCode == 0) {
                val monitorRegistry = MonitorRegistry.getInstance()
                if (monitorRegistry.listener != null) {
                    try {
                        val map: Map<String, MonitorCrash>? = com.ralnevan.insight.aed_2.b()
                        if (map != null) {
                            for (key in map.keys) {
                                monitorRegistry.listener.onCrash(key)
                            }
                        }
                    } catch (e: Throwable) {
                        StringFormatter.logThrowable(e, "NPTH_CATCH")
                    }
                }
            }
        }
        return builder
    }

    override fun extraParams(): Map<String, Any?> {
        return emptyMap()
    }

    /**
     * Kind 4 delivers secondary and tertiary through holder.a.aay with an empty last argument, and
     * every other kind delivers the ByteBuffer in tertiary.
     */
    override fun run() {
        when (kind) {
            4 -> {
                val holder = primary as bli_2
                holder.a.aay(holder.aay, secondary as av_2?, tertiary as String?, "")
            }
            else -> {
                val holder = primary as bli_2
                val atomic = bofd_2.j(holder.aay)
                // Moves the state from 5 to 4 before delivering the buffer; gives up once another state is set.
                do {
                    if (atomic.compareAndSet(5, 4)) {
                        holder.a.ab(holder.aay, secondary as av_2?, tertiary as ByteBuffer?)
                        return
                    }
                } while (atomic.get() == 5)
            }
        }
    }

    // Reports the story shown on the current pager page.
    override fun invoke(): Map<String, Any?> {
        val screenShotEvent = primary as ScreenshotEvent
        val param = "music_play"
        return if (param == "music_play") {
            val pagerState = secondary as PagerState
            val model = tertiary as FeedState
            val pageIndex = pagerState.currentPage
            // getOrNull gives null for a page past the end, and `as?` gives null for items that
            // are not StoryFeedItem, so ids then fall back to "": page 5 of a three-item list
            // reports empty ids.
            val feedItem = model.items.getOrNull(pageIndex) as? StoryFeedItem
            val feed = feedItem?.story
            mapOf(
                "req_id" to (feed?.reqId ?: ""),
                "group_id" to (feed?.baseStory?.storyId ?: ""),
                "current_page" to screenShotEvent.currentPage,
                "from_page" to screenShotEvent.fromPage
            )
        } else {
            mapOf()
        }
    }

    override fun onScreenCaptured(): Map<String, Any?> {
        return emptyMap()
    }

    /**
     * With the TYPY_MINE type, the count in tertiary must be non-null and both unread numbers are
     * returned as strings; for any other type, primary is reported as target_user_id.
     */
    override val visibleViews: Map<String, String?>
        get() {
            val count = tertiary as MainRedDotCount?
            return if (secondary as RedDotType? == RedDotType.TYPY_MINE) {
                mutableMapOf("unread_badge_num" to count!!.mineRedDotCount.toString())
                    .apply { put("unread_creator_badge_num", "${count.draftUnreadNum}") }
            } else {
                mutableMapOf("target_user_id" to primary as String?)
            }
        }
}
