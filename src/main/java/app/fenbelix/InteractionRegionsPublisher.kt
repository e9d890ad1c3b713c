package app.fenbelix

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

internal class InteractionRegionsPublisher(
    private val canDispatchProvider: () -> Boolean,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    var gestureView: GesturePriorityWebView? = null
    var regions = emptyList<FenbeLixInteractionRegion>()
    var started = false
    var dirty = true
    var released = false

    /**
     * A new document began loading: it holds no snapshot yet, so the current regions must be sent
     * again once it is ready.
     */
    fun onPageStarted() {
        started = false
        dirty = true
    }

    /**
     * The document finished loading and can take snapshots: the pending one is sent on the next
     * main-thread turn.
     */
    fun scheduleFlush() {
        started = true
        mainHandler.post { flushIfNeeded() }
    }

    fun flushIfNeeded() {
        if (released || !started || !canDispatchProvider()) {
            return
        }
        if (!dirty) {
            return
        }
        val currentGestureView = gestureView ?: return
        val payload = JSONObject()
        payload.put("schema", "host.interaction_regions.v1")
        // The counter lives in the companion, so seq keeps rising across every publisher instance
        // in the process.
        payload.put("seq", sequenceGenerator.incrementAndGet())
        val regionArray = JSONArray()
        regions.forEach { region ->
            regionArray.put(InteractionRegionJson.toJson(region))
        }
        payload.put("regions", regionArray)
        // The JSON text is a valid JavaScript object literal, so it is spliced into the script
        // as-is.
        val root = payload.toString()
        val script =
            """
            (function() {
                const snapshot = $root;
                window.__game_interaction_regions = snapshot;
                window.dispatchEvent(new CustomEvent("game:interaction_regions", {
                    detail: snapshot
                }));
            })();
        """.trimIndent()
        // Cleared before delivery. runTask sets it again if delivery is refused, unless the
        // publisher was released or the view was swapped.
        dirty = false
        val runTask = {
            if (!released && started && canDispatchProvider() && gestureView === currentGestureView) {
                currentGestureView.evaluateJavascript(script, null)
            } else if (!released && gestureView === currentGestureView) {
                // The snapshot could not be delivered yet; send it again on the next flush.
                dirty = true
            }
        }
        // evaluateJavascript must run on the main thread. Here it runs inline, and from other
        // threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runTask()
        } else {
            mainHandler.post {
                runTask()
            }
        }
    }

    companion object {
        private val sequenceGenerator = AtomicLong(0L)
    }
}
