/*
 * Holds completion dialogs in a local queue and releases them to DialogManager one at a time, only
 * while the top route of NavigationStackTracker is in ALLOWED_ROUTES. The first enqueue registers
 * the handler and starts collecting the route stack, so each navigation change retries the queue.
 * Each dialog's onShow sets isShowing, and its onDismiss clears isShowing, notifies the manager
 * and pulls the next entry. Both callbacks mark the draft read on the main-thread scope. dismiss
 * and dismissDialogs also register the handler first, then close dialogs through the handler or
 * DialogManager.
 */
package quatevik

import app.dialog3.DialogManager
import draft.read.MarkDraftCompletionPopUpAsReadUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.compose.stability.NavigationStackTracker

/**
 * QuateVikCompletionManager: ordering within this object isn't enforced beyond call order, so any
 * other routes are not affected.
 */
object QuateVikCompletionManager {

    private const val TAG = "QuateVikCompletionMgr"

    private var isRegistered = false

    private val handler = QuateVikCompletionHandler()

    internal val ALLOWED_ROUTES = setOf(
        "feed", "friends", "topic", "single_feed",
        "user_profile", "mine", "meme", "story_list"
    )

    var isShowing = false

    private val coroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    private val markAsReadUseCase by lazy { MarkDraftCompletionPopUpAsReadUseCase() }

    private var isObservingRoute = false

    /**
     * Holds dialogs not yet handed to DialogManager, oldest first, and tryShowNext takes from the
     * front.
     */
    internal val pendingQueue = ArrayDeque<QuateVikCompletionDialogState>()

    fun enqueue(
        draftStatus: Int,
        styleId: String,
        title: String,
        coverImageUrl: String?,
        onConfirm: () -> Unit
    ) {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }

        // The flag keeps this to a single collector, and every emission of the route stack calls
        // tryShowNext again.
        if (!isObservingRoute) {
            isObservingRoute = true
            coroutineScope.launch {
                NavigationStackTracker.stack.collect { tryShowNext() }
            }
        }

        val dialog = QuateVikCompletionDialogState.create(
            styleId = styleId,
            title = title,
            draftDisplayStatus = draftStatus,
            coverImageUrl = coverImageUrl,
            onShow = {
                isShowing = true
                coroutineScope.launch {
                    markAsReadUseCase.execute(clusterId = styleId)
                }
            },
        onDismiss = {
            DialogManager.notifyCurrentDialogCompleted()
            isShowing = false
            tryShowNext()
            coroutineScope.launch {
                markAsReadUseCase.execute(clusterId = styleId)
            }
        },
        onConfirm = onConfirm
        )

        pendingQueue.addLast(dialog)
        LogUtils.d(TAG, "enqueue styleId=$styleId draftStatus=$draftStatus")

        tryShowNext()
    }

    private fun tryShowNext(): Boolean {
        // Returns false and leaves the queue unchanged while a dialog is showing, when nothing
        // waits, or when the top route is missing or not allowed; an empty stack gives a null
        // route, which is not in the set.
        if (isShowing || pendingQueue.isEmpty()) return false
        val currentRoute = NavigationStackTracker.stack.value.lastOrNull()
        if (currentRoute !in ALLOWED_ROUTES) return false

        val next = pendingQueue.removeFirst()
        val success = DialogManager.enqueueDialog(next)
        // A refused dialog goes back to the front, so the order is kept for the next attempt.
        if (!success) {
            pendingQueue.addFirst(next)
        }
        return success
    }

    fun dismiss(dialogId: String) {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }

        // When the handler holds this dialog and DialogManager still knows it, the handler closes
        // it. Otherwise the stale handler reference is cleared before DialogManager is asked to
        // dismiss it.
        if (handler.dialog?.id == dialogId) {
            // Still known to the dialog manager: let the handler close it
            if (DialogManager.anyDialogMatches { it is QuateVikCompletionDialogState && it.id == dialogId }) {
                handler.dismissRoute(dialogId)
                return
            }
            if (handler.dialog?.id == dialogId) {
                handler.dialog = null
            }
            DialogManager.dismissDialog(dialogId)
            return
        }

        DialogManager.dismissDialog(dialogId)
    }

    fun dismissDialogs(predicate: (QuateVikCompletionDialogState) -> Boolean) {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }

        // Queued matches are removed first, so they are never handed to DialogManager later.
        pendingQueue.removeAll(predicate)

        handler.dialog?.let { current ->
            if (predicate(current)) {
                dismiss(current.id)
            }
        }

        DialogManager.dismissDialogsMatching { it is QuateVikCompletionDialogState && predicate(it) }
    }
}
