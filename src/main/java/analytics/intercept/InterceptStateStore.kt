/*
 * Stores per-user boolean flags in MMKV under the key prefix_state_user, so callers can tell
 * whether a one-time event has already fired.
 */
package analytics.intercept

import kqus.MmkvHelper

object InterceptStateStore {

    private const val KEY_STATE_PREFIX = "solar_intercept_state"

    private val lock = Any()

    // Marks the state for the user once; returns false if it was already set.
    fun trySetState(stateName: String, userId: String): Boolean {
        synchronized(lock) {
            // The check and the write happen under one lock, so two threads racing on the same
            // flag cannot both get true.
            if (isStateSet(stateName, userId)) return false
            MmkvHelper.encodeBool(key(stateName, userId), true)
            return true
        }
    }

    fun isStateSet(stateName: String, userId: String): Boolean {
        return MmkvHelper.decodeBool(key(stateName, userId), false)
    }

    private fun key(stateName: String, userId: String): String {
        val segments = arrayOf(KEY_STATE_PREFIX, stateName, userId)
        return segments.joinToString("_")
    }
}
