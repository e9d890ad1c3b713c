package testing

import app.compose.stability.NavigationStackTracker
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Waits for work on real threads (Dispatchers.IO, the local server): idles the main looper by [stepMs]
 * of its clock, checks [condition], sleeps 20 ms; at most [tries] rounds. True once the condition held,
 * false when the bound ran out (the caller's next assertion then fails).
 */
fun awaitUntil(tries: Int = 300, stepMs: Long = 50, condition: () -> Boolean): Boolean {
    repeat(tries) {
        ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS)
        if (condition()) return true
        Thread.sleep(20)
    }
    return false
}

/** [awaitUntil] that fails the test, naming the paths asked of the local server, when the bound runs out. */
fun awaitOrFail(condition: () -> Boolean) {
    if (!awaitUntil(condition = condition)) throw AssertionError("not reached; requests: ${LocalServer.requests}")
}

/** The navigation stack, synced after each idle, once [done] holds for it or 200 rounds have passed. */
fun stackAfter(done: (List<String>) -> Boolean): List<String> {
    awaitUntil(tries = 200) { NavigationStackTracker.syncStack(); done(NavigationStackTracker.currentStack()) }
    return NavigationStackTracker.currentStack()
}
