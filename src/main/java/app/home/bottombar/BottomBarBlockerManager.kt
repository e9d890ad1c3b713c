/*
 * Holds six independent boolean bar-state flags, a combined bar flag, and a set of blockers keyed
 * by action and tab route. The combined flag does not react to the six flags by itself; callers
 * must call refreshBarVisibility after changing any of them. The blocker set is exposed read-only
 * through blockersState and changes only through updateBlocker.
 */
package app.home.bottombar

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class BottomBarBlockerManager {
    val scrollLocked = MutableStateFlow(false)
    val searchActive = MutableStateFlow(false)
    val dialogShown = MutableStateFlow(false)
    val keyboardVisible = MutableStateFlow(false)
    val tabSwitchBlocked = MutableStateFlow(false)
    val overlayShown   = MutableStateFlow(false)

    private val barVisibility = MutableStateFlow(false)
    val barVisibilityState = barVisibility.asStateFlow()

    private val blockers = MutableStateFlow<Set<BottomBarBlocker>>(emptySet())
    val blockersState = blockers.asStateFlow()

    /**
     * Reads only tabSwitchBlocked; the other flags and the blocker set do not affect this result.
     */
    fun isBlocked(): Boolean = tabSwitchBlocked.value

    /**
     * Adds the key when active and removes it otherwise; adding a present key or removing a
     * missing one leaves the set equal.
     */
    fun updateBlocker(reason: InteractiveScreenAction, scope: MainTabRoute, active: Boolean) {
        val key = BottomBarBlocker(reason, scope)
        // Compare-and-set retry loop, so a concurrent update made between reading and writing the
        // set is not lost; a failed compareAndSet rereads and rebuilds the set.
        while (true) {
            val current = blockers.value
            val next = if (active) current + key else current - key
            if (blockers.compareAndSet(current, next)) {
                return
            }
        }
    }

    fun refreshBarVisibility() {
        // True when any of the six flags is true, e.g. only keyboardVisible set gives true.
        barVisibility.value = searchActive.value || scrollLocked.value
                || keyboardVisible.value || dialogShown.value
                || tabSwitchBlocked.value || overlayShown.value
    }
}
