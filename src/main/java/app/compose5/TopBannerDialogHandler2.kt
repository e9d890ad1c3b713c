package app.compose5

import app.dialog3.DialogManager
import app.dialog3.DialogState
import app.push.PushDispatcher
import app.push.PushMessageListener
import app.push.PushTracker
import com.callelor.moment.common.bean.push.PushMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.LogUtils

/**
 * Queue of push messages shown one at a time as top banners through [DialogManager].
 * Arrived pushes wait here until [processPushMessageQueue] runs (after startup) and are then
 * shown in arrival order; each dismissal shows the next one.
 */
object TopBannerDialogHandler2 : PushMessageListener {
    private const val TAG = "TopBannerDialogHandler"
    private const val AUTO_HIDE_DELAY_MS = 5_000L

    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }
    private val pushMessageQueue = ArrayDeque<PushMessage>()
    private val deletedDraftIds = mutableSetOf<String>()
    private var queueReady = false

    init {
        DialogManager.registerHandler(TopBannerDialogHandler())
        PushDispatcher.addListener(this)
    }

    // PushDispatcher.dispatchArrived hands arrivals to onMessageClicked and dispatchClicked
    // hands clicks to onMessageReceived, as for the other listeners.
    override fun onMessageClicked(message: PushMessage) {
        if (message.pushMessageData == null) return
        coroutineScope.launch {
            pushMessageQueue.addLast(message)
            if (queueReady && !isBannerShowing()) showNext()
        }
    }

    override fun onMessageReceived(message: PushMessage) {
        // A clicked system notification needs no banner: drop it from the queue.
        coroutineScope.launch { pushMessageQueue.remove(message) }
    }

    /** Starts showing queued banners; called once the start-up dialogs have settled. */
    fun processPushMessageQueue() {
        coroutineScope.launch {
            queueReady = true
            if (!isBannerShowing()) showNext()
        }
    }

    fun clearPushMessageQueue() {
        coroutineScope.launch {
            pushMessageQueue.clear()
            DialogManager.dismissDialogsMatching { it is TopBannerDialogState }
        }
    }

    /** Drops queued and shown banners about [projectId], e.g. when that project is opened. */
    fun removePendingForProject(projectId: String?) {
        if (projectId.isNullOrBlank()) return
        coroutineScope.launch {
            pushMessageQueue.removeAll { it.pushMessageData?.projectId == projectId }
            DialogManager.dismissDialogsMatching {
                it is TopBannerDialogState && it.getCreateSuccessProjectId() == projectId
            }
        }
    }

    /** A deleted draft's result banners are no longer shown. */
    fun markDraftDeleted(projectId: String) {
        deletedDraftIds.add(projectId)
        removePendingForProject(projectId)
    }

    /** On a page change, a banner pointing at the page now open is dismissed. */
    fun onPageChanged(launchState: Any?) {
        val routeName = launchState?.javaClass?.simpleName ?: return
        coroutineScope.launch {
            DialogManager.dismissDialogsMatching { dialog ->
                val route = ((dialog as? TopBannerDialogState)?.originalData as? PushMessage)
                    ?.pushMessageData?.route
                route != null && route.contains(routeName, ignoreCase = true)
            }
        }
    }

    fun dismissTopBanner(bannerId: String, dismissType: String) {
        LogUtils.debug(TAG, "[PushMsg] dismissTopBanner: $bannerId, type: $dismissType")
        DialogManager.dismissDialog(bannerId)
    }

    private fun isBannerShowing(): Boolean =
        DialogManager.activeDialogs.value.any { it is TopBannerDialogState }

    private fun showNext() {
        while (pushMessageQueue.isNotEmpty()) {
            val push = pushMessageQueue.removeFirst()
            val data = push.pushMessageData ?: continue
            if (data.projectId != null && data.projectId in deletedDraftIds) continue
            val messageId = push.messageId ?: push.taskId ?: data.pushUniqueId ?: System.currentTimeMillis().toString()
            val state = TopBannerDialogState.create(
                originalData = push,
                messageId = messageId,
                data = data.toTopBannerData(),
                autoHideDelay = AUTO_HIDE_DELAY_MS,
                onDismiss = { dismissType -> onTopBannerDismissed(push, dismissType) }
            )
            if (DialogManager.enqueueDialog(state)) return
        }
    }

    private fun onTopBannerDismissed(push: PushMessage, dismissType: String) {
        PushTracker.trackDismiss(push, dismissType)
        coroutineScope.launch { if (queueReady) showNext() }
    }
}
