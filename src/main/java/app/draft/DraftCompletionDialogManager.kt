/*
 * Queues draft-completion pop-ups and hands them to the shared DialogManager one at a time, and
 * only while the top of the navigation stack is one of ALLOWED_ROUTES. enqueueSequential builds a
 * state for each pop-up. It drops pop-ups for the project now being edited and replaces any
 * earlier entry for the same project, then calls tryShowNext. tryShowNext moves the head of
 * pendingQueue into DialogManager and sets isShowing. A state's onDismiss clears isShowing and
 * retries, and a collector on the navigation stack also retries on every route change. Each public
 * method registers the handler itself before doing anything else, so callers need no setup call.
 */
package app.draft

import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import app.dialog3.DialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.compose.stability.NavigationStackTracker
import app.draft2.MainViewModelProvider

object DraftCompletionDialogManager {
    private const val TAG = "DraftCompletionDialogManager"
    /**
     * Guards registerHandler so DialogManager receives the handler at most once.
     */
    private var isRegistered = false
    /**
     * Set on the first enqueueSequential so that only one navigation-stack collector is ever
     * launched.
     */
    private var isObservingRoute = false
    /**
     * Holds states not yet handed to DialogManager, in arrival order, except that a refused state
     * goes back to the front.
     */
    private val pendingQueue = ArrayDeque<DraftCompletionDialogState>()
    private val handler = DraftCompletionHandler()

    @get:JvmName("isShowing")
    var isShowing: Boolean = false
        private set

    /**
     * Compared against the last entry of NavigationStackTracker.stack; while any other route is on
     * top, the queue waits.
     */
    val ALLOWED_ROUTES = setOf(
        "feed",
        "friends",
        "creator_entry",
        "topic",
        "topic_detail",
        "single_feed",
        "user_profile",
        "mine",
        "meme",
        "meme_creator",
        "story_list"
    )

    /**
     * SupervisorJob keeps a failed child from cancelling the route collector or later retries, and
     * Dispatchers.Main runs all of them on the main thread.
     */
    private val coroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    fun registerHandler() {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
            LogUtils.debug(TAG, "Handler registered")
        }
    }

    /**
     * For the dialog the handler currently holds, if DialogManager still has a matching state,
     * dismissRoute is used so onDismiss runs, clearing isShowing and retrying; otherwise the
     * handler state is dropped and DialogManager removes it without calling onDismiss.
     */
    fun dismiss(dialogId: String) {
        registerHandler()
        val current = handler.state
        if (current != null && current.id == dialogId) {
            val hasRouteQueued = DialogManager.anyDialogMatches { dialog ->
                dialog is DraftCompletionDialogState && dialog.id == dialogId
            }
            if (hasRouteQueued) {
                handler.dismissRoute(dialogId)
            } else {
                handler.state = null
                DialogManager.dismissDialog(dialogId)
            }
        } else {
            DialogManager.dismissDialog(dialogId)
        }
    }

    /**
     * Applies the predicate in three places: pending entries, the handler's current state (through
     * dismiss), and any remaining DialogManager entries of this type.
     */
    fun dismissDialogs(predicate: (DraftCompletionDialogState) -> Boolean) {
        registerHandler()
        val removedPending = pendingQueue.removeAll(predicate)
        if (removedPending) {
            LogUtils.debug(TAG, "Removed pending draft dialogs via predicate, remaining size=${pendingQueue.size}")
        }
        val current = handler.state
        if (current != null) {
            val dialogId = current.id
            val shouldDismiss = predicate(current)
            if (shouldDismiss) {
                LogUtils.debug(TAG, "Dismissing current draft dialog via predicate: $dialogId")
                dismiss(dialogId)
            }
        }
        DialogManager.dismissDialogsMatching { dialog ->
            dialog is DraftCompletionDialogState && predicate(dialog)
        }
    }

    fun enqueueSequential(popUps: List<DraftCompletionPopUp>) {
        registerHandler()
        if (!isObservingRoute) {
            isObservingRoute = true
            // Retry showing queued dialogs whenever the navigation stack changes
            coroutineScope.launch {
                NavigationStackTracker.stack.collect { tryShowNext() }
            }
        }
        LogUtils.debug(TAG, "enqueue sequential count=${popUps.size}")
        // An empty list still starts the route collector, but it adds nothing and does not call
        // tryShowNext.
        if (popUps.isEmpty()) return
        // Empty ids count as none, and any exception is logged and treated as none, so in that
        // case no pop-up is filtered out.
        val curEditProjectId = try {
            MainViewModelProvider.getDeepLinkHelper().getGlobalZenroBexViewModel()?.sessionStore?.projectId?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            LogUtils.warn(TAG, "Failed to get current projectId: ${e.message}")
            null
        }
        popUps.forEach { popUp ->
            if (curEditProjectId != null && curEditProjectId == popUp.projectId) {
                LogUtils.debug(TAG, "curEditProjectId is showing=${popUp.projectId}")
                return@forEach
            }
            LogUtils.debug(TAG, "-> state projectId=${popUp.projectId}")
            val state = DraftCompletionDialogState.create(
                popUp = popUp,
                onShow = { isShowing = true },
                onDismiss = {
                    DialogManager.notifyCurrentDialogCompleted()
                    coroutineScope.launch {
                        isShowing = false
                        tryShowNext()
                    }
                }
            )
            // Null or blank ids skip de-duplication, so all such pop-ups are queued. If project A
            // is queued and a new pop-up for A arrives, whether in the same list or a later call,
            // only the new one stays, at the tail.
            val projectId = state.draftCompletionPopUp.projectId?.takeIf { it.isNotBlank() }
            if (projectId != null) {
                val removedFromPending = pendingQueue.removeAll { it.draftCompletionPopUp.projectId == projectId }
                val removedFromManager = DialogManager.removeQueuedMatching { dialog ->
                    dialog is DraftCompletionDialogState && dialog.draftCompletionPopUp.projectId == projectId
                }
                val managerHasDraftQueued = DialogManager.anyDialogMatches { dialog ->
                    dialog is DraftCompletionDialogState
                }
                // If the removed entry was the only draft dialog DialogManager held, no onDismiss
                // will follow from it, so isShowing is reset here to let the next state through.
                if (removedFromManager && !managerHasDraftQueued) {
                    isShowing = false
                }
                if (removedFromPending) {
                    LogUtils.debug(TAG, "Replace pending draft dialog with latest projectId=$projectId, remaining size=${pendingQueue.size}")
                }
                if (removedFromManager) {
                    LogUtils.debug(TAG, "Replace queued draft dialog with latest projectId=$projectId")
                }
            }
            pendingQueue.addLast(state)
        }
        // Runs once, after the whole list is queued, and hands over at most one state.
        tryShowNext()
    }

    private fun isInAllowedRoute(): Boolean {
        // An empty stack gives null, which counts as not allowed.
        val topRoute = NavigationStackTracker.stack.value.lastOrNull()
        val allowed = topRoute != null && topRoute in ALLOWED_ROUTES
        LogUtils.debug(TAG, "isInAllowedRoute: topRoute=$topRoute, allowed=$allowed")
        return allowed
    }

    /**
     * Returns whether a state was handed over. It checks in order that nothing is showing, that
     * something is pending, and that the top route is allowed.
     */
    private fun tryShowNext(): Boolean {
        if (isShowing) {
            LogUtils.debug(TAG, "tryShowNext skipped, dialog already showing")
            return false
        }

        if (pendingQueue.isEmpty()) {
            LogUtils.debug(TAG, "tryShowNext no pending dialogs")
            return false
        }

        val inAllowedRoute = isInAllowedRoute()
        if (!inAllowedRoute) {
            LogUtils.debug(TAG, "tryShowNext skipped, not in allowed route")
            return false
        }

        val nextState = pendingQueue.removeFirst()
        val enqueued = DialogManager.enqueueDialog(nextState)

        if (!enqueued) {
            LogUtils.warn(TAG, "enqueue failed, re-queue projectId=${nextState.draftCompletionPopUp.projectId}")
            isShowing = false
            // Putting the state back at the head keeps the order, and the next route change or
            // dismissal tries it again.
            pendingQueue.addFirst(nextState)
        } else {
            isShowing = true
        }

        return enqueued
    }

}
