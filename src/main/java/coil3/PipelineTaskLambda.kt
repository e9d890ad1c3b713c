/*
 * Runs one of sixteen suspend tasks chosen by lambdaId: ids 0 to 14 each map to a private method,
 * and any other id runs the snackbar feedback report. Each task casts the receiver and the
 * argument fields to the types it expects, so the fields act as captured values, and a mismatched
 * id and argument set fails with ClassCastException at the first cast. Tasks 12 and 11 work as a
 * pair: runScheduledTasks builds a second instance with id 11 that watches the same pipeline while
 * the scheduled steps run. Most tasks return Unit; tasks 0 and 13 return their call's result, task
 * 10 the logger's result, and the default branch a Boolean.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coil3

import album.CreatorAlbumViewModel
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.navigation2.BraroTiaKey
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ProjectSnackbarFeedbackRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleApi
import com.callelor.moment.home.page.zendario.customstyle.data.getInstance
import com.callelor.moment.home.page.zendario.customstyle.data.RenameCustomStyleRequest
import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.RoleEditorViewModel
import com.callelor.moment.home.page.zendario.rolelibrary.RoleError
import com.callelor.moment.home.page.zendario.rolelibrary.RoleIdle
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryUiState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLoadState
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaveInput
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaveOutcome
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import com.callelor.moment.home.page.zendario.rolelibrary.fetchRolePage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import lacp.AppLogger.logD
import lacp.AppLogger.logE
import lacp.AppLogger.logI
import lacp.AppLogger.logWTF
import brarotia.BoardingTransition
import app.onboarding.BraroTiaViewModel
import app.image.MediaStoreUtils
import app.brarotia.OnboardStep
import app.feedback.ProjectSnackbarFeedbackRepository
import projectfeedback.SnackbarFeedbackAction
import app.util2.StringResources
import coil3.request.ImageRequest
import storycard.InteractiveStoryCard
import storycard.ReferStoryCard
import storycreate.StoryCreateViewModel
import storystandard.FenbeLixStandardUiState
import storyweb.FenbeLixWebViewStore
import storyweb.StoryImagesProvider
import drawable.CommonStrings
import sync.MediaSyncStub
import app.toast.ToastUtils
import app.globalchat.ComposeStateThunk

/**
 * Suspend body shared by several unrelated tasks. [lambdaId] selects the task;
 * the argument fields hold the values that task captured.
 */
@Suppress("UNCHECKED_CAST")
class PipelineTaskLambda(
    val lambdaId: Int,
    var firstArg: Any? = null,
    var secondArg: Any? = null,
    var thirdArg: Any? = null,
    var fourthArg: Any? = null,
    val fifthArg: Any? = null,
) {

    /** [receiver] is the scope or collector the task runs on. */
    suspend fun invoke(
        receiver: Any?,
    ): Any? {
        // Each id reaches exactly one task; an id outside 0 to 14, negative ones included, falls
        // through to the feedback report instead of failing.
        return when (lambdaId) {
            0 -> proceedInterceptorChain()
            1 -> loadMineRoles(receiver)
            2 -> saveRoleFlow()
            3 -> collectFlowTask(receiver)
            4 -> collectFlowWithError(receiver)
            5 -> scrollToDubbingCharacter()
            6 -> renameCustomStyle()
            7 -> judgeFenbeLixCard()
            8 -> judgeReferStoryCard()
            9 -> handleMediaStoreChange()
            10 -> selectFolder(receiver)
            11 -> pollPipelineStop(receiver)
            12 -> runScheduledTasks(receiver)
            13 -> reviewFenbeLixImage()
            14 -> startFromStep()
            else -> reportSnackbarFeedback()
        }
    }

    /**
     * Starts the interceptor chain at index 0 with the same request as both initial and current
     * request; the final flag is true exactly when fifthArg is non-null, whatever its value.
     */
    private suspend fun proceedInterceptorChain(): Any? {
        val request = firstArg as ImageRequest
        return coil3.intercept.RealInterceptorChain(
            request,
            (secondArg as ImageLoader).components.interceptors,
            0,
            request,
            thirdArg as coil3.size.Size,
            fourthArg as EventListener,
            fifthArg != null,
        ).proceed()
    }

    private suspend fun loadMineRoles(
        receiver: Any?,
    ): Any? {
        // The receiver must be the coroutine scope of the load, since it is checked for
        // cancellation after the network call.
        val scope = receiver as CoroutineScope
        val viewModel = secondArg as RoleLibraryViewModel
        val pageResult = fetchRolePage(
            viewModel.api,
            RoleLibraryTab.Mine,
            pageSize = viewModel.pageSize,
            filter = null,
        )
        // Checked after the fetch, so a load cancelled mid-request throws here instead of writing
        // a stale page into state.
        scope.ensureActive()
        // The account changed while loading: drop the result.
        if (viewModel.state.value.accountKey != thirdArg as String) return Unit
        when (pageResult) {
            is SuccessResult -> {
                val page = pageResult.value as RolePage
                // distinctBy keeps the first role for each id in order, so items with ids a, b, a
                // become a, b before finishMineLoad stores them.
                val roles = page.items.distinctBy { it.id }
                viewModel.finishMineLoad(roles, hasMore = page.hasMore, nextCursor = page.nextCursor)
            }
            is FailedResult -> {
                // Pending mutations are replayed before the state update below, so the selection
                // restore and loading flag apply on top of them.
                viewModel.replayPendingMineMutations()
                // A null snapshot keeps the current mineSelection and mineSelectedId; a non-null
                // one restores only those fields that are non-null in it.
                val pending = fifthArg as RoleLibraryUiState?
                viewModel.state.update { state ->
                    val loadState: RoleLoadState =
                        if (state.mineRoles.isEmpty()) RoleError(pageResult.error) else RoleIdle
                    // The error state is shown only when there are no mine roles yet; with roles
                    // already listed the load returns to RoleIdle and the error reaches only the
                    // fourthArg callback.
                    state.copy(
                        mineLoadState = loadState,
                        mineSelection = pending?.mineSelection ?: state.mineSelection,
                        mineSelectedId = pending?.mineSelectedId ?: state.mineSelectedId,
                        isMineLoading = false,
                    )
                }
                (fourthArg as (Any?) -> Unit).invoke(pageResult.error)
            }
        }
        return Unit
    }

    private suspend fun saveRoleFlow(): Any? {
        val viewModel = secondArg as RoleEditorViewModel
        val rawName = thirdArg as String
        val videoUrl = fourthArg as String
        // The role is checked before saving; a failed check clears isSaving, records the error and
        // returns without calling saveRole.
        when (val checkResult = viewModel.api.checkRole(rawName, videoUrl)) {
            is SuccessResult -> Unit
            is FailedResult -> {
                viewModel.state.update { it.copy(isSaving = false, errorMessage = checkResult.error) }
                return Unit
            }
        }
        // Always saved as a new role: isEditing is false, and the single video URL is used both as
        // the one-element list and as the content.
        val saveResult = viewModel.api.saveRole(
            RoleSaveInput(
                isFirstPerson = viewModel.isFirstPerson,
                name = rawName,
                videoUrls = listOf(videoUrl),
                content = videoUrl,
                isEditing = false,
                isPublic = (fifthArg as com.callelor.moment.home.page.zendario.rolelibrary.RoleEditorUiState).isPublic,
            ),
        )
        // Both outcomes clear isSaving; on success onRoleSaved runs before savedOutcome is
        // published to state.
        when (saveResult) {
            is SuccessResult -> {
                val outcome = saveResult.value as RoleSaveOutcome
                viewModel.onRoleSaved(outcome.role)
                viewModel.state.update { it.copy(isSaving = false, savedOutcome = outcome) }
            }
            is FailedResult -> viewModel.state.update { it.copy(isSaving = false, errorMessage = saveResult.error) }
        }
        return Unit
    }

    /** Skips elements while the predicate holds, then forwards the first failing one and all after it. */
    private suspend fun collectFlowTask(
        receiver: Any?,
    ): Any? {
        // Both loops read the same channel, so the second one resumes right after the element that
        // ended the first. With predicate x < 3 and input 1, 2, 5, 1, only 5 and 1 are sent.
        val scope = receiver as ProducerScope<Any?>
        val channel = fourthArg as ReceiveChannel<Any?>
        val predicate = fifthArg as suspend (Any?) -> Boolean
        for (element in channel) {
            if (!predicate(element)) {
                scope.send(element)
                break
            }
        }
        // If the predicate never failed, the first loop drained the channel and this loop ends at
        // once, so nothing is sent.
        for (element in channel) {
            scope.send(element)
        }
        return Unit
    }

    /** Collects until the transform returns false; that stop is signalled by an abort exception. */
    private suspend fun collectFlowWithError(
        receiver: Any?,
    ): Any? {
        // Values are emitted into the receiving collector, not into a new flow.
        val collector = receiver as FlowCollector<Any?>
        val flow = fourthArg as Flow<Any?>
        val transform = fifthArg as suspend FlowCollector<Any?>.(Any?) -> Boolean
        // transformWhile stops collecting the upstream, without failing, at the first value for
        // which the transform returns false; that value's emissions are kept.
        collector.emitAll(flow.transformWhile(transform))
        return Unit
    }

    private suspend fun scrollToDubbingCharacter(): Any? {
        val uiState = fifthArg as State<FenbeLixStandardUiState>
        // Nothing scrolls when no character is selected, the list is empty, or the selected name
        // is not found.
        val selectedCharacter = uiState.value.selectedCharacter ?: return Unit
        val characters = uiState.value.characters
        if (characters.isEmpty()) return Unit
        // Matched by name, taking the first character with that name.
        val targetIndex = characters.indexOfFirst { it.name == selectedCharacter.name }
        if (targetIndex < 0) return Unit
        // The list item index is the character index plus one; the scroll target is one item
        // earlier, clamped at zero. Index 4 checks item 5 and scrolls to item 3; index 0 checks
        // item 1 and scrolls to item 0.
        val itemIndex = targetIndex + 1
        val state = fourthArg as LazyListState
        // Scrolls only when the target item is not visible, so an on-screen selection leaves the
        // list where it is.
        if (state.layoutInfo.visibleItemsInfo.none { it.index == itemIndex }) {
            val targetOffset = (targetIndex - 1).coerceAtLeast(0)
            state.scrollToItem(targetOffset)
        }
        return Unit
    }

    private suspend fun renameCustomStyle(): Any? {
        val styleId = firstArg as String
        val newName = secondArg as String
        // The success callback may be null; the dismiss callback and dialog flag are required.
        val onRenameSuccess = thirdArg as ((String, String) -> Unit)?
        val onDismiss = fourthArg as () -> Unit
        val isDialogVisible = fifthArg as MutableState<Boolean>
        try {
            val response = CustomStyleApi.getInstance().renameCustomStyle(
                RenameCustomStyleRequest(
                    styleId = styleId,
                    styleName = newName,
                ),
            )
            // On success the callback gets the id and new name before the dialog is dismissed.
            if (response.isSuccess) {
                onRenameSuccess?.invoke(styleId, newName)
                onDismiss()
            } else {
                // Shows the server message, or the rename-failed string when that message is null.
                ToastUtils.shortToast(
                    response.msg ?: StringResources.getString(
                        R.string.home_style_rename_failed,
                    ),
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine is not turned into a failure toast; on the
            // JVM this is the same class kotlinx.coroutines uses for cancellation.
            throw e
        } catch (e: Exception) {
            ToastUtils.shortToast(
                StringResources.getString(R.string.home_style_rename_failed),
            )
        } finally {
            // Runs on success, failure and cancellation alike, so the dialog flag is always
            // cleared.
            isDialogVisible.value = false
        }
        return Unit
    }

    private suspend fun judgeFenbeLixCard(): Any? {
        val viewModel = firstArg as StoryCreateViewModel
        val description = thirdArg as String
        // Stops when the risk check returns false; the card is then left unchanged and the pending
        // edit is kept.
        if (!viewModel.judgeFenbeLixDescriptionRisk(secondArg as InteractiveStoryCard, description)) {
            return Unit
        }
        // Only a successful update clears the pending edit and runs the thunk, so a failed update
        // leaves the edit in place.
        if (viewModel.updateFenbeLixCardStory(fourthArg as String, description)) {
            viewModel.pendingFenbeLixEdit = null
            (fifthArg as ComposeStateThunk).invoke()
        }
        return Unit
    }

    private suspend fun judgeReferStoryCard(): Any? {
        val viewModel = firstArg as StoryCreateViewModel
        val description = thirdArg as String
        // Same sequence as the interactive card: risk check, update, then clear the pending edit
        // and run the thunk only on success.
        if (!viewModel.judgeReferStoryDescriptionRisk(secondArg as ReferStoryCard, description)) {
            return Unit
        }
        if (viewModel.updateReferStoryCardStory(fourthArg as String, description)) {
            viewModel.pendingReferStoryEdit = null
            (fifthArg as ComposeStateThunk).invoke()
        }
        return Unit
    }

    private suspend fun handleMediaStoreChange(): Any? {
        val currentInstance = fourthArg as CreatorAlbumViewModel
        val contentUri = thirdArg as Uri?
        val flags = fifthArg as Int?
        try {
            // The image id is the numeric last path segment, so a URI ending in 42 yields 42; a
            // missing or non-numeric segment gives null, which is logged and ends the task.
            val imageId = contentUri?.lastPathSegment?.toLongOrNull()
            if (imageId == null) {
                logI("handleMediaStoreChange: 无法从 uri 提取图片 ID，uri=$contentUri", "CreatorAlbumViewModel")
                return Unit
            }
            logI("handleMediaStoreChange: 检测到图片变更，imageId=$imageId", "CreatorAlbumViewModel")
            val currentImages = currentInstance.state.value.images
            // existingIndex is -1 when the image is not yet in the list, which isExisting turns
            // into false for both handlers.
            val existingIndex = currentImages.indexOfFirst { it.id == imageId }
            val isExisting = existingIndex >= 0
            // The flags path is taken only when flags were supplied and the device runs API 29 or
            // later; otherwise the change is resolved by querying.
            if (flags != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                currentInstance.handleMediaStoreChangeWithFlags(imageId, flags, isExisting, existingIndex)
            } else {
                currentInstance.handleMediaStoreChangeWithQuery(imageId, isExisting, existingIndex)
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so the task still returns Unit.
            logE("handleMediaStoreChange: 处理变更失败 " + e.message, "CreatorAlbumViewModel")
            e.logWTF
        }
        return Unit
    }

    private suspend fun selectFolder(
        receiver: Any?,
    ): Any? {
        val scope = receiver as CoroutineScope
        val viewModel = thirdArg as CreatorAlbumViewModel
        val folderPath = fourthArg as String
        val mediaStoreUtils = fifthArg as MediaStoreUtils
        // Folder images are loaded on the IO dispatcher in a child of the receiver scope and
        // awaited before any state is changed.
        val newImages = scope.async(Dispatchers.IO) {
            mediaStoreUtils.loadFolderImages(folderPath)
        }.await()

        val oldCount = viewModel.state.value.images.size
        // De-duplication by id keeps the first occurrence and the loader's order.
        val fixedData = newImages.distinctBy { it.id } // 👈 用 mediaId 去重
        logI("images数量变化: [切换文件夹] $oldCount -> ${fixedData.size}", "CreatorAlbumViewModel")

        // hasMore is true whenever the folder returned at least one image.
        val hasMore = fixedData.isNotEmpty()
        viewModel.state.update { current ->
            current.copy(
                isLoading = false,
                hasMore = hasMore,
                images = fixedData, // ✅ 保持原始顺序
            )
        }
        // isSwitchingFolder is cleared in a separate update after the new images are stored.
        viewModel.state.update { it.copy(isSwitchingFolder = false) }
        // The logged count is newImages.size, taken before de-duplication; the logger's result is
        // what this task returns.
        return logI("selectFolder: 文件夹切换完成，加载${newImages.size}张图片", "CreatorAlbumViewModel")
    }

    /** Cancels [fifthArg]'s job once the pipeline has to stop or the day changes. */
    private suspend fun pollPipelineStop(
        receiver: Any?,
    ): Any? {
        // Polls once per second until a stop reason appears or the receiver scope stops being
        // active.
        val scope = receiver as CoroutineScope
        val pipelineKey = thirdArg as String
        val startedDate = fourthArg as String
        val pipelineJob = fifthArg as Job
        while (scope.isActive) {
            val reason = MediaSyncStub.getPipelineStopReason(pipelineKey, MediaSyncStub.runningStoragePermissionState)
                ?: if (MediaSyncStub.currentDateKey() == startedDate) null else "date changed"
            // A stop reason from MediaSyncStub comes first; only when it is null is the date
            // compared, giving date changed when the current date key differs from the one
            // captured at start.
            if (reason != null) {
                // The reason becomes the cancellation message of the pipeline job, and the watcher
                // returns right after.
                pipelineJob.cancel(CancellationException(reason))
                return Unit
            }
            delay(1_000L)
        }
        return Unit
    }

    private suspend fun runScheduledTasks(
        receiver: Any?,
    ): Any? {
        val scope = receiver as CoroutineScope
        val pipelineKey = fifthArg as String
        val dateKey = MediaSyncStub.currentDateKey()
        // This is the job of the scope running the tasks, so the watcher cancels the whole
        // pipeline, itself included as its child.
        val pipelineJob = scope.coroutineContext.job
        // Watches for stop conditions while the tasks below run.
        val watcher = scope.launch {
            // The date key is captured once before the tasks start, so crossing into a new day
            // while they run stops the pipeline.
            PipelineTaskLambda(
                11,
                thirdArg = pipelineKey,
                fourthArg = dateKey,
                fifthArg = pipelineJob,
            ).invoke(this)
        }
        // ensurePipelineActive is called before each of the four steps, so every step starts only
        // after a fresh check.
        try {
            MediaSyncStub.ensurePipelineActive(pipelineKey, dateKey)
            MediaSyncStub.runDailyTasks(pipelineKey, dateKey)
            MediaSyncStub.ensurePipelineActive(pipelineKey, dateKey)
            MediaSyncStub.runOnThisDayTask(pipelineKey, dateKey)
            MediaSyncStub.ensurePipelineActive(pipelineKey, dateKey)
            MediaSyncStub.runWeekendTask(pipelineKey, dateKey)
            MediaSyncStub.ensurePipelineActive(pipelineKey, dateKey)
            MediaSyncStub.agePendingItems(pipelineKey, dateKey)
        } finally {
            // The watcher is a child of the same scope and loops while active, so without this
            // cancel the scope could not complete after the last step.
            watcher.cancel()
        }
        return Unit
    }

    private suspend fun reviewFenbeLixImage(): Any? {
        val store = firstArg as FenbeLixWebViewStore
        val localId = secondArg as String
        val provider = thirdArg as StoryImagesProvider
        val contentId = fourthArg as String
        val imageUrl = fifthArg as String
        // Passes the four values straight to the store and returns its result unchanged.
        return store.reviewFenbeLixImage(localId, provider, contentId, imageUrl)
    }

    private suspend fun startFromStep(): Any? {
        val boardingKey = firstArg as BraroTiaKey
        val transition = thirdArg as BoardingTransition
        val displayedStep = fifthArg as MutableState<OnboardStep>
        // The snap path runs only when the key does not start at PREPARE and secondArg is PREPARE;
        // otherwise the transition animates to the displayed step unless that step is PREPARE.
        if (boardingKey.startStep == OnboardStep.PREPARE || secondArg as OnboardStep? != OnboardStep.PREPARE) {
            if (displayedStep.value != OnboardStep.PREPARE) {
                transition.animateTo(displayedStep.value)
            }
            return Unit
        }
        // Progress jumps to its end without animation before the starting step is applied.
        transition.progress.snapTo(1f)
        val viewModel = fourthArg as BraroTiaViewModel
        val current = boardingKey.startStep
        if (current != OnboardStep.PREPARE) {
            // The step is moved only while state is still at PREPARE, so a step reached in the
            // meantime is not overwritten.
            viewModel.uiState.update { state ->
                if (state.currentStep == OnboardStep.PREPARE) {
                    logD("startFromStep: ${state.currentStep} -> $current", "BraroTiaVM")
                    state.copy(currentStep = current)
                } else {
                    state
                }
            }
        }
        return Unit
    }

    private suspend fun reportSnackbarFeedback(): Any? {
        val action = thirdArg as SnackbarFeedbackAction
        val projectId = firstArg as String
        // A blank project id returns false without sending any request.
        if (projectId.isBlank()) return false

        return try {
            val api = (secondArg as ProjectSnackbarFeedbackRepository).api
            val images = fourthArg as List<String>
            // An empty image list and a blank or null feedback text are both sent as null.
            val normalizedImages = images.takeIf { it.isNotEmpty() }
            val feedback = fifthArg as String?
            val normalizedFeedback = feedback?.takeIf { it.isNotBlank() }
            val response = api.submitSnackbarFeedback(
                ProjectSnackbarFeedbackRequest(
                    projectId,
                    action.code,
                    normalizedImages,
                    normalizedFeedback,
                ),
            )
            // A failed response is logged with its message, falling back to the network error
            // text, and still returns false below.
            if (!response.isSuccess) {
                logE(
                    "report project snackbar feedback failed: action=$action, msg=${response.responseMsg(CommonStrings.networkErrorText)}",
                    "ProjectSnackbarFeedbackRepository",
                )
            }
            response.isSuccess
        } catch (e: Exception) {
            // Exceptions are logged and reported as false, so callers receive a Boolean on every
            // path.
            logE("report project snackbar feedback failed: " + e.message, "ProjectSnackbarFeedbackRepository")
            false
        }
    }
}
