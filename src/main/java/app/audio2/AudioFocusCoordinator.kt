/*
 * Counts the callers that need audio focus and shares one AudioFocusManager among them. The first
 * acquire requests focus and the release that brings the count back to 0 abandons it, so each
 * acquire should be paired with one release.
 */
package app.audio2

import java.util.concurrent.atomic.AtomicInteger
import lacp.LogUtils

object AudioFocusCoordinator {
    private const val TAG = "AudioFocusCoordinator"
    private val refCount = AtomicInteger(0)
    private val audioFocusManager = AudioFocusManager()

    fun acquire() {
        val count = refCount.incrementAndGet()
        LogUtils.debug(TAG, "acquire: refCount=$count")
        // Only the step from 0 to 1 requests focus: two acquires give 2, and one release leaves 1
        // with focus still held.
        if (count == 1) {
            LogUtils.debug(TAG, "acquire: requesting focus")
            audioFocusManager.requestFocus()
        }
    }

    fun release() {
        // A release at 0 is logged and ignored rather than driving the count below 0.
        if (refCount.get() <= 0) {
            LogUtils.error(TAG, "release: refCount already 0, skip")
            return
        }
        val count = refCount.decrementAndGet()
        LogUtils.debug(TAG, "release: refCount=$count")
        if (count == 0) {
            LogUtils.debug(TAG, "release: abandoning focus")
            audioFocusManager.abandonFocus()
        }
    }

    fun isHeld(): Boolean = refCount.get() > 0
}
