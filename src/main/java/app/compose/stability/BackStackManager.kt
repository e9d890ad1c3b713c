package app.compose.stability

import app.navigation2.ContentItem
import app.navigation2.GlobalZenroBexKey
import app.navigation2.TypeChecks
import app.ui.screens.BackStack
import androidx.navigation3.runtime.NavKey
import kotlinx.coroutines.delay
import lacp.LogUtils

/**
 * Wraps a BackStack<NavKey> and keeps it non-empty after pops and removals by falling back to a
 * key from homeKeyFactory.
 */
class BackStackManager(
    val backStack: BackStack<NavKey>,
    private val homeKeyFactory: () -> NavKey
) {
    /**
     * Optional predicate for app-level critical keys that must be preserved
     * during cleaning operations.
     */
    var preserveCondition: (NavKey) -> Boolean = { it is GlobalZenroBexKey }

    /** Keys on the stack at the last [cleanupOverlayEntriesIfRemoved] call. */
    private var keysAtLastCleanup: Set<NavKey> = emptySet()

    /**
     * Runs [cleanup] when entries have left the back stack since the previous call; their own
     * overlay stacks are cleared by OverlayLayer as they leave composition.
     */
    fun cleanupOverlayEntriesIfRemoved(cleanup: () -> Unit) {
        val current = backStack.items.toSet()
        val removed = keysAtLastCleanup.any { it !in current }
        keysAtLastCleanup = current
        if (removed) cleanup()
    }

    /**
     * Log the current stack for debugging.
     */
    fun logStack(tag: String = "BackStackManager") {
        val simples = backStack.joinToString(" -> ") { it::class.simpleName ?: "?" }
        LogUtils.debug(tag, "Current stack [${backStack.items.size}]: $simples")
    }

    /**
     * Insert a new key directly below the current top while preserving top navigation.
     *
     * - If [singleTop] is true and the backstack already contains an equal key, the call is ignored.
     */
    fun insertBelowCurrent(key: NavKey, singleTop: Boolean = false) {
        // Unlike navigate, singleTop here checks the whole stack for an equal key, not just the
        // top.
        if (singleTop && backStack.contains(key)) {
            LogUtils.debug(
                "BackStackManager",
                "Already contains ${key::class.simpleName}, skipping insertion"
            )
            return
        }

        // Puts key just under the current top. With 3 entries (lastIndex 2) key goes to index 2
        // and the old top moves to 3. On an empty stack lastIndex is -1, so this becomes 0 and key
        // is the only entry.
        val insertIndex = backStack.lastIndex.coerceAtLeast(0)
        backStack.items.add(insertIndex, key)

        LogUtils.debug(
            "BackStackManager",
            "Inserted ${key::class.simpleName} below current top"
        )
        logStack()
    }

    /**
     * Navigate to a key while preserving a unified push model.
     *
     * - When target is renderable, reuse the existing "stack starting point" cleaning logic.
     * - Otherwise, ordinary push.
     * - If [singleTop] is true and the top is already the same key, skip.
     */
    fun navigate(key: NavKey, singleTop: Boolean = false) {
        LogUtils.debug(
            "BackStackManager",
            "navigate to: ${key::class.simpleName}, singleTop=$singleTop"
        )

        // Only the top is compared, so an equal key deeper in the stack does not block this push.
        if (singleTop && backStack.lastOrNull() == key) {
            LogUtils.debug(
                "BackStackManager",
                "Already at ${key::class.simpleName}, skipping navigation"
            )
            return
        }

        if (TypeChecks.isRenderable(key)) {
            navigateToStackStartingPoint(key)
        } else {
            backStack.add(key)
        }

        logStack()
    }

    /**
     * Moves [key], already on the stack, to the top; a key not on the stack is left alone.
     */
    fun moveToTop(key: NavKey) {
        if (backStack.remove(key)) {
            backStack.add(key)
        }
        logStack()
    }

    /**
     * Handle system back.
     *
     * Guard condition: do not pop if only a single root entry remains.
     */
    fun goBack() {
        if (backStack.items.size <= 1) {
            LogUtils.debug("BackStackManager", "Cannot go back, at root")
            return
        }

        val removed = backStack.removeLastOrNull() // remove top
        LogUtils.debug(
            "BackStackManager",
            "Navigated back from ${removed?.let { it::class.simpleName }}, current: ${currentRouteKey()?.let { it::class.simpleName }}"
        )
        ensureHomeKey()
    }

    /**
     * Back to a target route key, using two strategies:
     *
     * 1) If current top is renderable: use navigateToStackStartingPoint for restructuring.
     * 2) Otherwise: prepare a safe back transition via prepareBackToNavKey -> back -> remove delayed key.
     */
    suspend fun backToRouteKey(key: ContentItem) {
        // The choice depends on whether the current top is renderable, not the target.
        if (TypeChecks.isRenderable(backStack.lastOrNull())) {
            navigateToStackStartingPoint(key)
        } else {
            prepareBackToNavKey(key)
        }
    }

    /**
     * Remove all keys except [key] and preserved ones, then raise/append [key] so that it becomes the new
     * stack starting point.
     */
    fun navigateToStackStartingPoint(key: NavKey) {
        LogUtils.debug(
            "BackStackManager",
            "navigateToStackStartingPoint: ${key::class.simpleName}"
        )

        // Returning here also skips the cleaning pass, so lower entries stay as they are.
        if (backStack.lastOrNull() == key) {
            LogUtils.debug(
                "BackStackManager",
                "Already at ${key::class.simpleName}, skipping navigation"
            )
            return
        }

        // Clean routeable keys except target and preserved keys
        val keysToRemove = backStack.items.filter { other ->
            other != key && !preserveCondition(other)
        }.toSet()
        LogUtils.debug(
            "BackStackManager",
            "navigateToStackStartingPoint removing ${keysToRemove.size} keys"
        )
        backStack.removeAll(keysToRemove)

        // Bring target to top
        val existingIndex = backStack.indexOf(key)
        if (existingIndex >= 0) {
            if (existingIndex != backStack.lastIndex) {
                backStack.removeAt(existingIndex)
                backStack.add(key)
            }
        } else {
            backStack.add(key)
        }

        logStack()
    }

    /**
     * Ensure the backstack is not empty by inserting a home key when needed.
     */
    fun ensureHomeKey() {
        if (backStack.items.isEmpty()) {
            val home = homeKeyFactory()
            LogUtils.debug(
                "BackStackManager",
                "BackStack is empty, adding new HomeKey: ${home::class.simpleName}"
            )
            backStack.add(home)
        }
    }

    /**
     * Return the current top as a strongly typed route key.
     */
    fun currentRouteKey(): ContentItem? = backStack.lastOrNull() as? ContentItem

    /**
     * Remove a key by equality.
     */
    fun remove(key: NavKey) {
        // Only the first equal entry is removed. If that empties the stack, the home key is added
        // back.
        val index = backStack.indexOf(key)
        if (index >= 0) {
            backStack.removeAt(index)
            LogUtils.debug("BackStackManager", "remove: ${key::class.simpleName}")
        }
        ensureHomeKey()
        logStack()
    }

    /**
     * Replace a key while keeping its stack position.
     */
    fun replace(oldKey: NavKey, newKey: NavKey): Boolean {
        val index = backStack.indexOf(oldKey)
        if (index < 0) {
            LogUtils.warn(
                "BackStackManager",
                "replace: oldKey not found: ${oldKey::class.simpleName}"
            )
            return false
        }

        // Reports success without touching the stack, so an equal key keeps its original instance.
        if (oldKey == newKey) {
            LogUtils.debug("BackStackManager", "replace: oldKey equals newKey, skip")
            return true
        }

        // Only the first equal entry is replaced, and the position is kept.
        backStack.items[index] = newKey
        LogUtils.debug(
            "BackStackManager",
            "replace: ${oldKey::class.simpleName} -> ${newKey::class.simpleName} at index=$index"
        )
        logStack()
        return true
    }

    /**
     * Prepare a safe return to [key] by reordering the stack.
     */
    suspend fun prepareBackToNavKey(key: ContentItem) {
        LogUtils.debug(
            "BackStackManager",
            "prepareBackToNavKey: ${key::class.simpleName}"
        )

        val size = backStack.items.size
        if (size == 0) {
            backStack.add(key)
            logStack()
            return
        }

        // The current top stays visible while key is placed under it, and it is popped only after
        // the delay.
        val delayedKey = backStack.lastOrNull()

        if (TypeChecks.isRenderable(key)) {
            LogUtils.debug(
                "BackStackManager",
                "prepareBackToNavKey: target is MainTabKey, cleaning stack"
            )

            // Besides key and preserved keys, the current top is also spared so it can still be
            // removed later.
            val keysToRemove = backStack.items.filter { other ->
                other != key && other != delayedKey && !preserveCondition(other)
            }.toSet()
            LogUtils.debug(
                "BackStackManager",
                "prepareBackToNavKey removing ${keysToRemove.size} keys"
            )
            backStack.removeAll(keysToRemove)

            val existingIndex = backStack.indexOf(key)
            // Drops the old copy of key so that it can be placed again directly under the top.
            if (existingIndex >= 0 && existingIndex != backStack.lastIndex) {
                backStack.removeAt(existingIndex)
            }
        }

        if (TypeChecks.isRenderable(key) &&
            delayedKey != null &&
            preserveCondition(delayedKey)
        ) {
            // A preserved top gets a second entry just below itself, so one copy remains after the
            // top is popped. Example: [H, X, G] with G preserved and target K. Cleaning gives [G],
            // this gives [G, G], insertion gives [G, K, G], and the final pop gives [G, K].
            backStack.items.add(backStack.lastIndex, delayedKey)
        }

        val insertIndex = if (backStack.items.isNotEmpty()) {
            backStack.items.size - 1
        } else {
            0
        }

        if (backStack.items.isNotEmpty()) {
            backStack.items.add(insertIndex, key)
        } else {
            backStack.items.add(key)
        }

        LogUtils.debug(
            "BackStackManager",
            "prepareBackToNavKey: inserted ${key::class.simpleName} below current top"
        )
        logStack()

        // Suspends between placing key and popping the top, so the two changes show up as separate
        // stack states.
        delay(50)

        if (delayedKey != null) {
            // The stack may change during the delay, so the top is found again by identity from
            // the end instead of by its old index, and an equal but distinct instance is never
            // removed.
            val indexToRemove = backStack.items.indexOfLast { it === delayedKey }
            if (indexToRemove >= 0) {
                backStack.removeAt(indexToRemove)
            }
            ensureHomeKey()
        } else {
            LogUtils.debug(
                "BackStackManager",
                "prepareBackToNavKey: skip remove, delayed key is null"
            )
        }

        logStack()
    }
}
