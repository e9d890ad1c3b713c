/*
 * Holds the suspend bodies for several screens and flow helpers in one callable class, and runs
 * the one that taskId picks. Each block casts the four stored arguments back to the types it
 * expects. A caller must therefore pair a taskId with arguments of matching types and positions,
 * or the cast fails. Only tasks 2, 9, 10 and 22 read the value passed to invoke. Some blocks build
 * another bl_2: the sharing switch builds a task 10 instance for each SharingCommand, and crop
 * init runs a task 12 instance on Dispatchers.IO.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.lifecycle

import account.LoggedIn
import mfis.AlbumDataManager
import albumpicker.AlbumPickerViewModel
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import callback.RequestCallback
import characterdata.SaveCharacterParams
import characterpicker.CharacterPickerViewModel
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.feedback.ProjectReportRequest
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleApi
import com.callelor.moment.home.page.zendario.customstyle.data.getInstance
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDetail
import com.callelor.moment.home.page.zendario.customstyle.data.SaveStyleRequest
import com.callelor.moment.home.page.zendario.customstyle.data.StyleSaveFailed
import com.callelor.moment.home.page.zendario.customstyle.data.StyleSaveSucceeded
import com.callelor.moment.home.page.zendario.rolelibrary.RoleDraft
import com.callelor.moment.home.page.zendario.rolelibrary.RoleEditorUiState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleEditorViewModel
import com.callelor.moment.home.page.zendario.rolelibrary.RoleImagePage
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLoadError
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.zendario.rolelibrary.RoleRepositoryImpl
import com.callelor.moment.home.page.zendario.rolelibrary.RoleResultFailure
import com.callelor.moment.home.page.zendario.rolelibrary.RoleResultSuccess
import com.callelor.moment.home.page.zendario.rolelibrary.RoleTab
import com.callelor.moment.home.page.zendario.rolelibrary.SaveRoleRequest
import com.callelor.moment.home.page.feedback.ReportViewModel
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionViewModel
import com.callelor.moment.home.page.onboarding.interest.InterestSubmitFailure
import com.callelor.moment.home.page.onboarding.interest.InterestSubmitSuccess
import moment.comment.CommentViewModel
import commentsapi.PostCommentRequest
import app.creator.entry.SelroToUiState
import selroto.SelroToViewModel
import customstyleedit.CustomStyleEditViewModel
import errors.ErrorTexts
import globalchat.GlobalZenroBexViewModel
import fenbelix.FenbeLixFocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import logging.AppLog
import lacp.AppLogger.logE
import lacp.AppLogger.logW
import media.MediaLoader
import mediamodel.Album
import mediamodel.MediaPageKey
import modifyrole.ModifyRoleController
import onthisday.OnThisDayUiState
import privacy.PrivacyAgreement
import evlevo.EvleVoArgs
import evlevo.EvleVoViewModel
import session.SessionManager
import kqus.MmkvHelper
import storyboard.StoryboardTarget
import storyboard.toPageKey
import storyboardpages.StoryboardPagesFailed
import storyboardpages.StoryboardPagesLoaded
import storyboardpages.StoryboardPagesRequest
import storyboardpages.StoryboardPagesUiState
import storyboardpages.StoryboardPagesViewModel
import strings.StringProvider
import stylecache.StyleRefreshBus
import toast.Toaster

/**
 * Suspend blocks of several screens and flows in one class; [taskId] selects the block,
 * and the four arguments mean something different for each block.
 */
@Suppress("UNCHECKED_CAST")
class bl_2(
    var firstArg: Any?,
    var secondArg: Any?,
    var thirdArg: Any?,
    var fourthArg: Any?,
    val taskId: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves firstArg null, so the three values fill secondArg, thirdArg and fourthArg in order.
     * Task 12 is built this way from cropInitTask.
     */
    constructor(secondArg: Any?, thirdArg: Any?, fourthArg: Any?, taskId: Int) :
        this(null, secondArg, thirdArg, fourthArg, taskId)

    /**
     * Puts the lifecycle in secondArg, the block in thirdArg and the state in fourthArg, which is
     * the layout lifecycleMainTask reads back for task 1.
     */
    constructor(lifecycle: Lifecycle, state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) :
        this(null, lifecycle, block, state, 1)

    /**
     * Puts the owner in firstArg, the state in secondArg, the action in thirdArg and the flow in
     * fourthArg, matching repeatTask (task 7).
     */
    constructor(lifecycleOwner: LifecycleOwner, state: Lifecycle.State, flow: Flow<*>, action: suspend (Any?) -> Unit) :
        this(lifecycleOwner, state, action, flow, 7)

    /**
     * Puts the channel in thirdArg and the element to send in fourthArg for channelTask (task 8).
     */
    constructor(channel: SendChannel<*>, element: Any?) :
        this(null, null, channel, element, 8)

    /**
     * Only the collector is stored. The ChannelResult to forward comes in later as the invoke
     * argument of task 9.
     */
    constructor(collector: FlowCollector<*>) :
        this(null, null, null, collector, 9)

    /**
     * Puts the mutex in secondArg and the block in fourthArg for mutexTask (task 0).
     */
    constructor(mutex: Mutex, block: suspend CoroutineScope.() -> Unit) :
        this(null, mutex, null, block, 0)

    /**
     * Any taskId outside 0 to 28 falls through to commentTask.
     */
    override suspend fun invoke(argument: Any?): Any? = when (taskId) {
        0 -> mutexTask()
        1 -> lifecycleMainTask(argument)
        2 -> roleLibraryTask(argument)
        3 -> roleSaveTask()
        4 -> roleRefreshTask()
        5 -> feedbackTask()
        6 -> interestTask()
        7 -> repeatTask()
        8 -> channelTask()
        9 -> flowCollectTask(argument)
        10 -> flowTask(argument)
        11 -> flowSwitchTask()
        12 -> cropBitmapTask()
        13 -> cropInitTask()
        14 -> customStyleSaveTask()
        15 -> customStyleDetailTask()
        16 -> globalChatTask()
        17 -> storyboardTask()
        18 -> scrollTask()
        19 -> modifyRoleDelayTask()
        20 -> modifyRoleBoundsTask()
        21 -> albumFolderTask()
        22 -> albumLoadAllTask(argument)
        23 -> creatorLoginTask()
        24 -> albumMediaTask()
        25 -> characterSaveTask()
        26 -> onThisDayScrollTask()
        27 -> interactiveFocusTask()
        28 -> customStyleDetailLoadTask()
        else -> commentTask()
    }

    /**
     * Runs the block while holding the mutex with no owner token, so other holders of the same
     * mutex wait until the block and all its children finish.
     */
    private suspend fun mutexTask(): Any? {
        val mutex = secondArg as Mutex
        mutex.lock(null)
        try {
            // coroutineScope returns only after every child the block launched completes, so the
            // lock also covers that child work.
            coroutineScope(fourthArg as suspend CoroutineScope.() -> Unit)
        } finally {
            // Unlocking in finally releases the mutex even when the block throws or the coroutine
            // is cancelled; otherwise later lockers would wait forever.
            mutex.unlock(null)
        }
        return Unit
    }

    /**
     * The invoke argument is not used here.
     */
    private suspend fun lifecycleMainTask(argument: Any?): Any? {
        // The block runs on Main.immediate each time the lifecycle reaches the state and is
        // cancelled when it falls below it; this returns once the lifecycle is destroyed.
        (secondArg as Lifecycle).repeatOnLifecycle(
            fourthArg as Lifecycle.State,
            thirdArg as suspend CoroutineScope.() -> Unit,
        )
        return Unit
    }

    /**
     * The invoke argument is the calling scope, thirdArg is the cursor to load after, and
     * fourthArg is the request key this load was started under.
     */
    private suspend fun roleLibraryTask(argument: Any?): Any? {
        val viewModel = secondArg as RoleLibraryViewModel
        val scope = argument as CoroutineScope
        val result = viewModel.repository.fetchRoles(
            RoleTab.Mine,
            pageSize = viewModel.pageSize,
            cursor = thirdArg as String,
        )
        // Throws CancellationException if the scope was cancelled during the fetch, so a cancelled
        // load writes nothing into uiState.
        scope.ensureActive()
        // A newer request replaced this one while it was loading.
        if (viewModel.uiState.value.requestKey != fourthArg as String) {
            return Unit
        }
        when (result) {
            is RoleResultSuccess -> {
                val page = result.data as RolePage
                // distinctBy keeps the first item for each id. For example, existing [a, b] plus
                // page [b, c] gives [a, b, c], and the b already shown is kept.
                val merged = (viewModel.uiState.value.mineRoles + page.items).distinctBy { it.id }
                // hasMore and nextCursor from the page are stored so the next call can pass the
                // new cursor as thirdArg.
                viewModel.applyMinePage(merged, true, page.hasMore, page.nextCursor)
            }
            is RoleResultFailure -> {
                // On failure the pending mine mutations are replayed before the error load state
                // is set. Roles already loaded stay in the list.
                viewModel.replayPendingMineMutations()
                viewModel.uiState.update { it.copy(mineLoadState = RoleLoadError(result.message)) }
            }
        }
        return Unit
    }

    /**
     * Builds a private save request whose only image, thirdArg, is also the cover. The draft is
     * stored with the full images list from fourthArg.
     */
    private suspend fun roleSaveTask(): Any? {
        val images = fourthArg as ArrayList<String>
        val draft = secondArg as RoleDraft
        val viewModel = firstArg as RoleEditorViewModel
        val imageUrl = thirdArg as String
        val request = SaveRoleRequest(
            name = draft.name,
            description = draft.description,
            imageUrls = listOf(imageUrl),
            coverUrl = imageUrl,
            isPublic = false,
        )
        val updatedDraft = draft.copy(images = images)
        // Takes the larger of the current count plus one and the list size. For example, a count
        // of 3 with 2 images gives 4, and a count of 3 with 6 images gives 6.
        val imageCount = maxOf(viewModel.uiState.value.role.imageCount + 1, images.size)
        viewModel.saveRoleAndApply(request, updatedDraft, imageUrl, imageCount)
        return Unit
    }

    /**
     * Loads up to 5 images for the role in the secondArg snapshot, starting at the thirdArg
     * cursor, and merges them into the draft held in uiState.
     */
    private suspend fun roleRefreshTask(): Any? {
        val viewModel = firstArg as RoleEditorViewModel
        val result = (viewModel.repository as RoleRepositoryImpl)
            .loadRoleImages((secondArg as RoleEditorUiState).role, 5, thirdArg as String)
        when (result) {
            is RoleResultSuccess -> {
                val fallbackDraft = fourthArg as RoleDraft
                viewModel.uiState.update { state ->
                    val draft = state.draft ?: fallbackDraft
                    val images = draft.images
                    val page = result.data as RoleImagePage
                    state.copy(
                        draft = draft.copy(images = viewModel.mergeImages(images, page.content.images)),
                        imageLoadState = viewModel.toAppendState(page),
                        imageCursor = page.nextCursor,
                        imageError = null,
                    )
                }
            }
            is RoleResultFailure -> viewModel.uiState.update {
                // Failure sets both the load state and imageError to the message. Images and
                // imageCursor are left alone, so a retry resumes from the same cursor.
                it.copy(imageLoadState = RoleLoadError(result.message), imageError = result.message)
            }
        }
        return Unit
    }

    /**
     * secondArg and thirdArg go positionally into ProjectReportRequest. A non-success response
     * reports the server message through onFailed.
     */
    private suspend fun feedbackTask(): Any? {
        val callback = fourthArg as RequestCallback<Unit>
        try {
            val viewModel = firstArg as ReportViewModel
            val response = viewModel.api.reportProject(ProjectReportRequest(secondArg as String, thirdArg as String))
            if (response.isSuccess()) {
                callback.onSuccess(Unit)
            } else {
                callback.onFailed(response.responseMsg())
            }
        } catch (e: Exception) {
            callback.onFailed(ErrorTexts.networkError())
        }
        return Unit
    }

    /**
     * isSubmitting is set and the old error cleared before the suspending submit, so both stay set
     * until a result arrives.
     */
    private suspend fun interestTask(): Any? {
        val viewModel = secondArg as InterestSelectionViewModel
        viewModel.uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        val result = viewModel.submitUseCase.submit(thirdArg as String, fourthArg as List<String>)
        when (result) {
            InterestSubmitSuccess -> {
                // The saved selection draft is no longer needed once submitted.
                val userId = viewModel.userId
                // The draft key ends with userId, so each user's saved selection is removed
                // separately. It is removed only when userId is not blank.
                if (!userId.isBlank()) {
                    MmkvHelper.removeKey("interest_selection_draft_v1_$userId")
                }
                viewModel.uiState.update { it.copy(isSubmitting = false) }
                // completeOnce is called only after the draft is removed and isSubmitting is
                // cleared.
                viewModel.completeOnce()
            }
            is InterestSubmitFailure -> viewModel.uiState.update {
                it.copy(isSubmitting = false, errorMessage = result.message)
            }
        }
        return Unit
    }

    private suspend fun repeatTask(): Any? {
        val lifecycleOwner = firstArg as LifecycleOwner
        val state = secondArg as Lifecycle.State
        val flow = fourthArg as Flow<Any?>
        val action = thirdArg as suspend (Any?) -> Unit
        // Each time the owner reaches the state the flow is collected anew, and collection stops
        // when it falls below it.
        lifecycleOwner.repeatOnLifecycle(state) {
            // The action runs for each value in order, and collection waits for it to return
            // before taking the next value.
            flow.collect { value -> action(value) }
        }
        return Unit
    }

    /**
     * Turns a suspending send into a ChannelResult: success after send returns, or closed carrying
     * whatever send threw, such as the exception raised when the channel is closed.
     */
    @OptIn(InternalCoroutinesApi::class)
    private suspend fun channelTask(): Any? {
        val channel = thirdArg as SendChannel<Any?>
        val result = runCatching { channel.send(fourthArg) }
        return if (result.isSuccess) {
            ChannelResult.success(Unit)
        } else {
            ChannelResult.closed<Unit>(result.exceptionOrNull())
        }
    }

    /**
     * Forwards a successful value to the collector. It returns true to keep receiving and false
     * once the channel closed normally, and rethrows the close cause when there is one.
     */
    private suspend fun flowCollectTask(argument: Any?): Any? {
        val collector = fourthArg as FlowCollector<Any?>
        val channelResult = argument as ChannelResult<Any?>
        channelResult.onSuccess { value -> collector.emit(value) }
        // A failed but not closed result emits nothing and still returns true.
        return if (channelResult.isClosed) {
            channelResult.exceptionOrNull()?.let { throw it }
            false
        } else {
            true
        }
    }

    /**
     * Runs one SharingCommand for the sharing switch. collectLatest cancels this block when the
     * next command arrives, which is how STOP ends a running START.
     */
    private suspend fun flowTask(argument: Any?): Any? {
        val shared = thirdArg as MutableSharedFlow<Any?>
        when (argument as SharingCommand) {
            // START collects upstream into the shared flow until this block is cancelled.
            SharingCommand.START -> (secondArg as Flow<Any?>).collect(shared)
            SharingCommand.STOP -> {}
            SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                // NO_VALUE means no initial value was supplied, so the replay cache is emptied.
                // Otherwise fourthArg is emitted as the value to replay.
                if (fourthArg === NO_VALUE) {
                    shared.resetReplayCache()
                } else {
                    shared.tryEmit(fourthArg)
                }
            }
        }
        return Unit
    }

    /**
     * Starts sharing upstream into the shared flow according to the SharingStarted in firstArg.
     * fourthArg is the initial value handed to each command.
     */
    private suspend fun flowSwitchTask(): Any? {
        val upstream = secondArg as Flow<Any?>
        val started = firstArg as SharingStarted
        val shared = thirdArg as MutableSharedFlow<Any?>
        // Compared by identity with the Eagerly object. Collection starts at once and runs until
        // cancelled.
        if (started === SharingStarted.Eagerly) {
            upstream.collect(shared)
            return Unit
        }
        // Any other strategy, such as WhileSubscribed, turns subscriber counts into commands.
        // distinctUntilChanged drops repeats, so a second START does not restart collection.
        if (started !== SharingStarted.Lazily) {
            started.command(shared.subscriptionCount)
                .distinctUntilChanged()
                .collectLatest(bl_2(upstream, shared, fourthArg, 10) as suspend (SharingCommand) -> Unit)
            return Unit
        }
        // Lazily: wait for the first subscriber before collecting.
        shared.subscriptionCount.first { it > 0 }
        upstream.collect(shared)
        return Unit
    }

    /**
     * Returns null when the args or their imageData are missing. Otherwise it loads the bitmap,
     * telling the loader whether a crop rect is present.
     */
    private suspend fun cropBitmapTask(): Any? {
        val args = secondArg as EvleVoArgs? ?: return null
        val imageData = args.imageData ?: return null
        val viewModel = thirdArg as EvleVoViewModel
        val context = fourthArg as Context
        val hasCropRect = args.cropRect != null
        return viewModel.loadBitmapFromImageData(context, imageData, hasCropRect)
    }

    /**
     * Here firstArg is the view model, secondArg the callback for a failed load, thirdArg the
     * nullable args and fourthArg the context.
     */
    private suspend fun cropInitTask(): Any? {
        val viewModel = firstArg as EvleVoViewModel
        AppLog.info("EvleVoViewModel", "\u5f00\u59cb\u52a0\u8f7d bitmap...")
        val bitmap = withContext(
            Dispatchers.IO,
            bl_2(thirdArg as EvleVoArgs?, viewModel, fourthArg as Context, 12) as suspend CoroutineScope.() -> Bitmap?,
        )
        AppLog.info(
            "EvleVoViewModel",
            "bitmap \u52a0\u8f7d\u5b8c\u6210: " + (if (bitmap != null) "${bitmap.width}x${bitmap.height}" else "null"),
        )
        viewModel.bitmapState.update { bitmap }
        // A null bitmap shows the failure toast and then invokes the secondArg callback. A loaded
        // bitmap only logs.
        if (viewModel.bitmapState.value == null) {
            AppLog.error("EvleVoViewModel", "\u56fe\u7247\u52a0\u8f7d\u5931\u8d25\uff0c\u89e6\u53d1\u8fd4\u56de")
            Toaster.shortToast(StringProvider.getString(com.callelor.moment.home.R.string.home_profile_image_load_failed))
            (secondArg as () -> Unit).invoke()
        } else {
            AppLog.info(
                "EvleVoViewModel",
                "\u56fe\u7247\u52a0\u8f7d\u6210\u529f\uff0c\u51c6\u5907\u663e\u793a\u88c1\u526a\u754c\u9762",
            )
        }
        AppLog.info("EvleVoViewModel", "========== initialize \u7ed3\u675f ==========")
        return Unit
    }

    /**
     * Success needs both isSuccess and non-null data. Only then is savedStyle replaced,
     * StyleRefreshBus told about styleId, and the callback given true.
     */
    private suspend fun customStyleSaveTask(): Any? {
        val styleId = secondArg as String
        val callback = fourthArg as ((Boolean) -> Unit)?
        val viewModel = firstArg as CustomStyleEditViewModel
        try {
            val response = viewModel.api.saveStyle(SaveStyleRequest(styleId, thirdArg as String))
            if (response.isSuccess() && response.data != null) {
                viewModel.savedStyle = response.data
                StyleRefreshBus.notifyStyleChanged(styleId)
                viewModel.uiState.update { it.copy(saveState = StyleSaveSucceeded) }
                callback?.invoke(true)
            } else {
                // Shows the server message when there is one, or the save-failed string otherwise.
                Toaster.shortToast(
                    response.msg ?: StringProvider.getString(com.callelor.moment.home.R.string.home_style_save_failed),
                )
                viewModel.uiState.update { it.copy(saveState = StyleSaveFailed) }
                callback?.invoke(false)
            }
        } catch (e: Exception) {
            // An exception toasts its own message or the network error string, marks the save
            // failed and gives the callback false. A null callback is skipped.
            Toaster.shortToast(
                e.message ?: StringProvider.getString(com.callelor.moment.home.R.string.home_style_network_error),
            )
            viewModel.uiState.update { it.copy(saveState = StyleSaveFailed) }
            callback?.invoke(false)
        }
        return Unit
    }

    /**
     * secondArg is the style id, thirdArg the loading flag and fourthArg the state that receives
     * the loaded detail.
     */
    private suspend fun customStyleDetailTask(): Any? {
        val loadingState = thirdArg as MutableState<Boolean>
        loadingState.value = true
        try {
            val api = CustomStyleApi.getInstance()
            val response = api.getStyleDetail(secondArg as String)
            val code = response.code
            // A null code and any code other than 0 both count as failure, and response.data is
            // not written.
            if (code != null && code == 0) {
                (fourthArg as MutableState<CustomStyleDetail?>).value = response.data
            }
        } catch (e: Exception) {
            // A failed load leaves the current detail as it is.
        }
        // The flag is cleared after the try/catch, so it ends false after a success or a caught
        // failure.
        loadingState.value = false
        return Unit
    }

    private suspend fun globalChatTask(): Any? {
        val viewModel = firstArg as GlobalZenroBexViewModel
        // The creator page opens only when prepareCreator returns true for the init param.
        if (viewModel.prepareCreator(secondArg as GlobalZenroBexInitParam, true)) {
            viewModel.openCreatorPage(thirdArg as String, fourthArg as StoryboardTarget)
        }
        return Unit
    }

    /**
     * Passes the current pages and page values from the thirdArg snapshot to the repository along
     * with the request fields.
     */
    private suspend fun storyboardTask(): Any? {
        val request = secondArg as StoryboardPagesRequest
        val viewModel = firstArg as StoryboardPagesViewModel
        val snapshot = thirdArg as StoryboardPagesUiState
        val result = viewModel.repository.loadPages(
            request.projectId,
            request.episodeId,
            request.prompt,
            snapshot.pages,
            snapshot.pageValues,
        )
        when (result) {
            is StoryboardPagesLoaded -> {
                // Replaces pages and rebuilds pageValues keyed by toPageKey with projectId. If two
                // pages map to the same key, associate keeps the later one.
                viewModel.uiState.update { state ->
                    state.copy(
                        pages = result.pages,
                        pageValues = result.pages.associate { page -> page.toPageKey(request.projectId) to page.content },
                        isLoading = false,
                    )
                }
                (fourthArg as (Any?) -> Any?).invoke(result.pages)
            }
            is StoryboardPagesFailed -> viewModel.uiState.update {
                // On failure the existing pages and pageValues are kept.
                it.copy(isLoading = false, error = result.error)
            }
        }
        return Unit
    }

    /**
     * Scrolls just enough to bring the caret line back into view. For example, with density 3 the
     * margin is 90px; with scrollTop 200 and viewport 500 the visible range is 200 to 700.
     */
    private suspend fun scrollTask(): Any? {
        val layoutState = fourthArg as MutableState<TextLayoutResult?>
        delay(100L)
        val scrollState = firstArg as ScrollState
        val scrollTop = scrollState.value
        val viewportSize = scrollState.viewportSize
        // With no viewport height there is no visible range to keep the caret in.
        if (viewportSize <= 0) {
            return Unit
        }
        val scrollBottom = scrollTop + viewportSize
        // Keep the caret line this far away from the visible edges.
        val margin = with(secondArg as Density) { 30.dp.toPx() }
        val cursorEnd = (thirdArg as MutableState<TextFieldValue>).value.selection.end
        val lineIndex = layoutState.value?.getLineForOffset(cursorEnd) ?: 0
        val lineBottom = layoutState.value?.getLineBottom(lineIndex) ?: 0f
        val lineTop = layoutState.value?.getLineTop(lineIndex) ?: 0f
        val top = scrollTop.toFloat()
        val bottom = scrollBottom.toFloat()
        // In effect this needs lineTop above the current top. In the example, lineTop 150 is above
        // 200, so the target is 150 - 90 = 60; coerceAtLeast keeps it from going below 0.
        val scrollUp = lineTop < top + margin && lineTop < top
        val scrollDown = lineBottom > bottom - margin && lineBottom > bottom
        if (scrollUp) {
            scrollState.animateScrollTo((lineTop - margin).toInt().coerceAtLeast(0))
        } else if (scrollDown) {
            // Puts the line bottom a margin above the viewport bottom. In the example, lineBottom
            // 720 is past 700, so the target is 720 - 500 + 90 = 310.
            scrollState.animateScrollTo((lineBottom - viewportSize + margin).toInt())
        }
        return Unit
    }

    private suspend fun modifyRoleDelayTask(): Any? {
        // Acts only when thirdArg is true and fourthArg is false. Then it waits 200 ms, clears
        // dismissScheduled and invokes the secondArg callback.
        if ((thirdArg as MutableState<Boolean>).value && !(fourthArg as MutableState<Boolean>).value) {
            delay(200L)
            (firstArg as ModifyRoleController).dismissScheduled = false
            (secondArg as () -> Unit).invoke()
        }
        return Unit
    }

    private suspend fun modifyRoleBoundsTask(): Any? {
        val controller = firstArg as ModifyRoleController
        // Hands the images and the two callbacks in order to the controller.
        controller.submitRoleImages(
            secondArg as List<Nothing>,
            thirdArg as () -> Unit,
            fourthArg as () -> Unit,
        )
        return Unit
    }

    /**
     * Waits 50 ms, builds a loader for the context from the manager's factory and loads the cover
     * for the fourthArg album. Failures are logged and not rethrown.
     */
    private suspend fun albumFolderTask(): Any? {
        try {
            delay(50L)
            val loader = (secondArg as AlbumDataManager).loaderFactory.invoke(thirdArg as Context)
            loader.loadCover(fourthArg as Album)
        } catch (e: Exception) {
            logE("AlbumDataManager: \u6309\u9700\u52a0\u8f7d\u5c01\u9762\u5931\u8d25: " + e.message)
        }
        return Unit
    }

    /**
     * Starts one async job per album in the given scope on manager.loadContext, then waits for all
     * of them. An empty list returns at once.
     */
    private suspend fun albumLoadAllTask(argument: Any?): Any? {
        val scope = argument as CoroutineScope
        val albums = secondArg as List<Album>
        val manager = thirdArg as AlbumDataManager
        val loader = fourthArg as MediaLoader
        val jobs = albums.map { album ->
            scope.async(
                manager.loadContext,
                block = coil3.network.aop_2(loader, album, null, 28) as suspend CoroutineScope.() -> Any?,
            )
        }
        // awaitAll fails as soon as any job fails and rethrows that failure.
        jobs.awaitAll()
        return Unit
    }

    /**
     * Each check returns early, in order: no auto-open pending, then after 100 ms the fourthArg
     * login state, the session state and privacy acceptance.
     */
    private suspend fun creatorLoginTask(): Any? {
        val viewModel = firstArg as SelroToViewModel
        if (!(thirdArg as State<SelroToUiState>).value.autoOpenPending) {
            return Unit
        }
        delay(100L)
        if ((fourthArg as State<*>).value !is LoggedIn) {
            return Unit
        }
        if (SessionManager.currentState() !is LoggedIn) {
            return Unit
        }
        if (!PrivacyAgreement.isAccepted()) {
            return Unit
        }
        // lastPromptAt is reset and the login sheet hidden before openCreator runs with the
        // secondArg callback.
        viewModel.lastPromptAt = 0L
        viewModel.uiState.update { it.copy(showLoginSheet = false) }
        viewModel.openCreator(secondArg as () -> Unit)
        return Unit
    }

    /**
     * Loads a page of 30 items after lastTime and lastId. It uses the selected album's bucket when
     * there is one, or all media when no album is selected.
     */
    private suspend fun albumMediaTask(): Any? {
        val loader = thirdArg as MediaLoader
        val pageKey = fourthArg as MediaPageKey
        val lastId = pageKey.lastId
        val lastTime = pageKey.lastTime
        val bucketId = (secondArg as AlbumPickerViewModel).uiState.value.currentAlbum?.bucketId
        if (bucketId != null) {
            return loader.loadBucketPage(bucketId, 30, lastTime, lastId)
        }
        return loader.loadAllPage(30, lastTime, lastId)
    }

    private suspend fun characterSaveTask(): Any? {
        // secondArg is the story id, thirdArg the chosen character and fourthArg the nickname.
        val useCase = (firstArg as CharacterPickerViewModel).saveCharacterUseCase
        val params = SaveCharacterParams(
            storyId = secondArg as String,
            characterId = (thirdArg as CharacterItem).characterId,
            nickname = fourthArg as String,
        )
        useCase.execute(params)
        return Unit
    }

    private suspend fun onThisDayScrollTask(): Any? {
        val items = firstArg as List<*>
        val listState = secondArg as LazyListState
        val autoScrollingState = thirdArg as MutableState<Boolean>
        // Skips when there are no items or a scroll is already in progress.
        if (items.isEmpty() || listState.isScrollInProgress) {
            return Unit
        }
        autoScrollingState.value = true
        try {
            // The empty case returned earlier, so the range 0 to lastIndex is valid. For example,
            // selectedIndex 7 with 5 items scrolls to 4, and -1 scrolls to 0.
            val index = (fourthArg as State<OnThisDayUiState>).value.selectedIndex.coerceIn(0, items.lastIndex)
            listState.animateScrollToItem(index)
        } finally {
            // Resetting in finally clears the auto-scroll flag even when the animation is
            // cancelled.
            autoScrollingState.value = false
        }
        return Unit
    }

    /**
     * First drains with attempt value 1. If any result is not drained, it logs the elapsed
     * realtime and the formatted results, then returns the results of a second drain with value 2.
     */
    private suspend fun interactiveFocusTask(): Any? {
        val items = fourthArg as List<Nothing>
        val source = thirdArg as String
        val manager = secondArg as FenbeLixFocusManager
        val firstResults = manager.drainFenbeLixFocusOnce(source, items, 1)
        if (firstResults.any { !it.drained }) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val formatted = manager.formatFenbeLixFocusDrainResults(firstResults)
            logW(
                "home_focus_drain_retry t=$elapsedRealtime source=$source firstResults=$formatted",
                "FenbeLixTrace",
            )
            return manager.drainFenbeLixFocusOnce(source, items, 2)
        }
        return firstResults
    }

    /**
     * Like the task 15 load, but firstArg is the style id. It clears errorState first and requires
     * isSuccess with non-null data.
     */
    private suspend fun customStyleDetailLoadTask(): Any? {
        val loadingState = secondArg as MutableState<Boolean>
        val errorState = thirdArg as MutableState<String?>
        loadingState.value = true
        errorState.value = null
        try {
            val api = CustomStyleApi.getInstance()
            val response = api.getStyleDetail(firstArg as String)
            if (response.isSuccess() && response.data != null) {
                (fourthArg as MutableState<CustomStyleDetail?>).value = response.data
            } else {
                // The server message is used when there is one, otherwise the common load-failed
                // string.
                errorState.value = response.msg
                    ?: StringProvider.getString(com.callelor.moment.common.R.string.common_load_failed)
            }
        } catch (e: Exception) {
            // An exception's message is used when there is one, otherwise the network-failed
            // string. Either way the loading flag is cleared below.
            errorState.value = e.message
                ?: StringProvider.getString(com.callelor.moment.home.R.string.home_style_network_failed)
        }
        loadingState.value = false
        return Unit
    }

    /**
     * Default branch: posts the three strings as the comment request and returns the API response
     * as it is.
     */
    private suspend fun commentTask(): Any? {
        val viewModel = firstArg as CommentViewModel
        return viewModel.repository.api.postComment(
            PostCommentRequest(secondArg as String, thirdArg as String, fourthArg as String),
        )
    }
}
