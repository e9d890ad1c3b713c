package app.compose.stability

import app.navigation2.ContentItem
import app.ui.screens.BackStack
import androidx.navigation3.runtime.NavKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import lacp.LogUtils

/**
 * Small utility to observe and reason about the current navigation stack.
 */
object NavigationStackTracker {

    private const val TAG = "NavigationStackTracker"

    // Only keep what we need: the raw back stack and a flow of route keys.
    private var backStackRef: BackStack<NavKey>? = null
    private val _stack = MutableStateFlow<List<String>>(emptyList())

    /** Expose current navigation stack as a [StateFlow] of route keys. */
    val stack: StateFlow<List<String>> = _stack.asStateFlow()

    /**
     * Detach from the current back stack and reset internal state.
     */
    fun detach() {
        LogUtils.debug(TAG, "detach")
        backStackRef = null
        _stack.value = emptyList()
    }

    /**
     * This is a snapshot from the last syncStack or detach call. Changes to the back stack are not
     * reflected until syncStack runs again.
     */
    fun currentStack(): List<String> {
        return _stack.value
    }

    fun logStack(tag: String = TAG) {
        val stackStr = _stack.value.joinToString(" -> ")
        LogUtils.debug(tag, "Current navigation stack: ${stackStr.ifEmpty { "empty" }}")
    }

    /**
     * Attach to a back stack and synchronize the internal route list.
     */
    fun attach(backStack: BackStack<NavKey>) {
        LogUtils.debug(TAG, "attach: backStack size=${backStack.items.size}")
        backStackRef = backStack
        syncStack()
    }

    /**
     * Synchronize the internal route list from the attached back stack.
     *
     * - Only [ContentItem] entries are recorded by their route key; other NavKey entries are skipped.
     * - If no back stack is attached, this is a no-op.
     */
    fun syncStack() {
        val stack = backStackRef ?: return

        // Because non-ContentItem keys are skipped, this list can be shorter than the back stack
        // and its indices do not match it.
        val routeKeys = stack.toList().mapNotNull { navKey ->
            val route = navKey as? ContentItem ?: return@mapNotNull null
            route.key
        }

        _stack.value = routeKeys
        logStack()
    }

    /**
     * Return true if the stack currently contains the login boarding route.
     */
    fun containsBraroTia(): Boolean {
        // Compares route key strings, so this holds only while a ContentItem with this exact key
        // was present at the last sync.
        return _stack.value.contains("login_boarding")
    }
}
