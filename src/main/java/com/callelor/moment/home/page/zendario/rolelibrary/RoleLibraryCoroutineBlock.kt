// SuspendLambda is internal to the Kotlin runtime, so subclassing it needs these suppressions.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.callelor.moment.home.page.zendario.rolelibrary

import actiontask.PendingActionTask
import android.app.Activity
import android.graphics.drawable.AnimatedImageDrawable
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import animation.animatable2CallbackOf
import appcontext.AppContextHolder
import analytics.AppLogEventBuilder
import audio.AudioPreviewState
import audioplayer.AudioPlayerSettings
import valnetro.CloneVoiceUiState
import valnetro.CloneVoiceViewModel
import clonevoice.UploadAndCloneVoiceTask
import clonevoice.UploadStatus
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.feed.FeedItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleUiState
import com.callelor.moment.home.page.zendario.customstyle.data.DraftLoading
import com.callelor.moment.home.page.zendario.customstyle.data.InitialStep
import com.callelor.moment.home.page.zendario.customstyle.data.LoadingStep
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.RetryItem
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.SyncedUniqueKeys
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import com.callelor.moment.home.page.onboarding.interest.InterestSubmitSuccess
import com.callelor.moment.home.page.onboarding.interest.InterestUiState
import customstyle.CustomStyleAction
import customstyle.CustomStyleViewModel
import customstyle.LoadDraftTask
import customstyle.takeStyleName
import draft.StyleDraftStore
import feed.FeedOpenMode
import feed.FeedPlayContext
import feed.StoryPlayTarget
import feed.storyFeedItemOrNull
import feed.toFeedCardItem
import feedplayer.FeedPlayerController
import app.home.HomeViewModel
import homeprovider.HomeViewModelProvider
import keyboard.setAdjustResize
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.AppLogger.logE
import mylist.MyListViewModel
import app.onthisday.sync.OnThisDaySyncStore
import app.util2.StringResources.getString
import route.CustomStyleEntry
import app.content.type.StoryboardEditInitParam
import scheme.jumpInnerUri
import slidecard.SlideCardViewModel
import storyaction.StoryActionHandler
import storyaction.StoryActionType
import storyboard.StoryboardMessage
import storyboard.toPageKey
import storyboardedit.StoryboardEditTarget
import app.ui.state.StoryboardEditUiState
import storyboardedit.StoryboardEditViewModel
import storyplayer.ImageBatchRequest
import storyplayer.ImageBytesRequest
import storyplayer.PhotoImporter
import storyplayer.PhotoProcessor
import app.toast.ToastUtils2.shortToast
import tracking.StyleTracker
import voice.CreatorVoiceSource
import voice.VoiceCloneAccessBlocker
import voicetrial.IdCallback
import app.dubbing3.VoiceTrialViewModel

/**
 * Shared coroutine body for several screens' effects; [variant] selects which body runs
 * and [first], [second] and [third] hold the values it captured.
 */
class RoleLibraryCoroutineBlock(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    completion: Continuation<Any?>?,
    @JvmField val variant: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor that takes the State as its third argument but stores it in first. The
     * other two values keep their slots. A caller using it must pick a variant whose branch casts
     * first to a State.
     */
    constructor(second: Any?, third: Any?, state: State<*>, completion: Continuation<Any?>?, variant: Int) :
        this(state, second, third, completion, variant)

    /**
     * Builds a new block with the same captured values, variant and completion. The incoming value
     * is ignored, so the coroutine scope never reaches any branch.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        RoleLibraryCoroutineBlock(first, second, third, completion as Continuation<Any?>, variant) as Continuation<Unit>

    /**
     * Builds a fresh block for each call and runs its body at once with a successful Unit result.
     * invokeSuspend is not a suspend function, so no branch can suspend, and the value returned
     * here is the branch's final result.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope, completion as Continuation<*>) as RoleLibraryCoroutineBlock).invokeSuspend(Result.success(Unit))

    /**
     * Picks the body by variant; 0 to 28 have their own branches and every other value runs the
     * player branch at the end. In almost every branch, result.getOrThrow() comes first, so a
     * failed result is rethrown before any cast or side effect. Each cast must match what the
     * creator stored in first, second and third for that variant, or it throws ClassCastException.
     */
    public final override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (variant) {
            // Hands a newly created role to the screen once. When no role is pending, nothing
            // happens.
            0 -> {
                result.getOrThrow()
                val createdRole = (first as State<RoleEditorState>).value.createdRole
                if (createdRole != null) {
                    val onCreated = second as (CreatedRole) -> Unit
                    val viewModel = third as RoleEditorViewModel
                    onCreated(createdRole)
                    // Clearing the role after the callback means the next run of this effect finds
                    // null and does not deliver the same role a second time.
                    viewModel.uiState.update { it.copy(createdRole = null) }
                }
                Unit
            }
            // Resets the dismiss flag in the store before calling the dismiss callback, so a rerun
            // with the same state does not dismiss twice.
            1 -> {
                result.getOrThrow()
                if ((first as State<RoleLibraryState>).value.dismissRequested) {
                    (second as RoleLibraryStore).uiState.update { it.copy(dismissRequested = false) }
                    (third as () -> Unit).invoke()
                }
                Unit
            }
            // Calls the callback only when the boolean state is true and the interest submit state
            // is a success. Either condition alone does nothing.
            2 -> {
                result.getOrThrow()
                if ((first as State<Boolean>).value &&
                    (second as InterestUiState).submitState is InterestSubmitSuccess
                ) {
                    (third as () -> Unit).invoke()
                }
                Unit
            }
            // Builds an animation callback from the two lambdas and registers it on the drawable.
            // Each run of this branch registers one more callback.
            3 -> {
                result.getOrThrow()
                (first as AnimatedImageDrawable)
                    .registerAnimationCallback(animatable2CallbackOf(second as () -> Unit, third as () -> Unit))
                Unit
            }
            // Source and character are stored on the view model before the state update and event,
            // so later view-model calls see the character chosen here.
            4 -> {
                result.getOrThrow()
                val viewModel = first as VoiceTrialViewModel
                viewModel.source = second as CreatorVoiceSource
                val character = third as DubbingCharacter
                viewModel.character = character
                viewModel.uiState.update { state ->
                    val voice = character.voice
                    // The index comes from looking up the character's voice in the voice list
                    // already held in the current state, not in a freshly loaded list.
                    val selectedIndex = viewModel.indexOfVoice(state.voices, character.voice)
                    // A missing voice or sample URL gives an empty preview URL, and the preview
                    // always starts in the not-playing state at the default volume.
                    val audioSampleUrl = character.voice?.audioSampleUrl ?: ""
                    val volume = AudioPlayerSettings.defaultVolume()
                    state.copy(
                        selectedIndex = selectedIndex,
                        selectedVoice = voice,
                        preview = AudioPreviewState(isPlaying = false, url = audioSampleUrl, volume = volume)
                    )
                }
                val event = AppLogEventBuilder.create("voice_selection_panel_show")
                // An empty common-parameter map becomes null, so putAll is skipped. Only a
                // non-empty map is merged into the event.
                val params = viewModel.commonParams().takeIf { it.isNotEmpty() }
                if (params != null) {
                    event.putAll(params)
                }
                // A null name or voice id is logged as an empty string, so both keys are always
                // present in the event.
                event.putString("character_name", character.name ?: "")
                event.putString("voice_id", character.voice?.voiceId ?: "")
                event.send()
                Unit
            }
            // The guard uses the screen's state snapshot and an IDLE status. Once it passes, the
            // path is read again from the view model's live state, and that live path is what gets
            // uploaded.
            5 -> {
                result.getOrThrow()
                val audioFilePath = (first as State<CloneVoiceUiState>).value.audioFilePath
                if (!audioFilePath.isNullOrEmpty() && (second as UploadStatus) == UploadStatus.IDLE) {
                    val viewModel = third as CloneVoiceViewModel
                    val state = viewModel.uiState.value
                    val path = state.audioFilePath
                    val textId = state.cloneText?.id ?: ""
                    // If the snapshot had a path but the live state no longer does, the error
                    // branch logs and shows the missing-file message instead of uploading.
                    if (!path.isNullOrEmpty()) {
                        // The upload runs on the IO dispatcher in the view model's scope, so it
                        // keeps running after this effect's own scope is cancelled.
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO,
                            block = UploadAndCloneVoiceTask(viewModel, path, textId, null) as suspend CoroutineScope.() -> Unit
                        )
                    } else {
                        AppLogger.e("CloneVoiceViewModel", "uploadAndCloneVoice failed: audioFilePath is null")
                        viewModel.showError(getString(R.string.home_clone_file_not_exist))
                    }
                }
                Unit
            }
            // Runs only on SUCCESS. It shows a toast, notifies the access blocker, cancels any
            // upload job and drops the pending upload.
            6 -> {
                result.getOrThrow()
                if ((first as UploadStatus) == UploadStatus.SUCCESS) {
                    shortToast(getString(R.string.home_clone_voice_success))
                    (second as VoiceCloneAccessBlocker).onCloneSuccess()
                    val viewModel = third as CloneVoiceViewModel
                    viewModel.uploadJob?.cancel()
                    viewModel.pendingUpload = null
                    // Clearing the path and resetting the status to IDLE means the upload guard in
                    // variant 5 stays closed until a new audio path appears.
                    viewModel.uiState.update { it.copy(audioFilePath = null, uploadStatus = UploadStatus.IDLE) }
                }
                Unit
            }
            // Handles storage permission first, then an optional draft resume. Both steps run in
            // this order on every run of the effect.
            7 -> {
                result.getOrThrow()
                val entry = second as CustomStyleEntry
                val projectId = entry.projectId
                val resumeStyleId = entry.resumeStyleId
                val currentStep = (first as State<CustomStyleUiState>).value.currentStep
                AppLogger.i(
                    "CustomStyleScreen",
                    "LaunchedEffect fire: projectId=$projectId, resumeStyleId=$resumeStyleId, currentStep=$currentStep"
                )
                val viewModel = third as CustomStyleViewModel
                // With partial read-storage permission, media loads at once. Without it, a request
                // is made with two CustomStyleAction callbacks carrying codes 8 and 9.
                if (PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
                    viewModel.onStoragePermissionGranted()
                    viewModel.mediaRepository.load(BaseApplication.getInstance())
                } else {
                    PermissionUtil.requestStorage(CustomStyleAction(viewModel, 8), CustomStyleAction(viewModel, 9))
                }
                // A blank resumeStyleId skips resuming entirely. Only the permission step runs.
                if (resumeStyleId.isNotBlank()) {
                    val info = StyleDraftStore.pendingDraftInfo
                    // A cached draft is used only when its styleId equals the requested one. It is
                    // set to null before resuming, so the same cached draft is never resumed
                    // twice.
                    if (info != null && info.styleId == resumeStyleId) {
                        AppLogger.i("CustomStyleScreen", "resume via pendingDraftInfo: styleId=$resumeStyleId")
                        StyleDraftStore.pendingDraftInfo = null
                        viewModel.resumeFromDraft(info)
                    } else {
                        AppLogger.i("CustomStyleScreen", "resume via network: styleId=$resumeStyleId")
                        val styleId = entry.resumeStyleId
                        val uiState = viewModel.uiState
                        val currentServerStyleId = uiState.value.serverStyleId
                        val step = uiState.value.currentStep
                        logE(
                            "loadAndResumeDraft enter: styleId=$styleId, currentServerStyleId=$currentServerStyleId, currentStep=$step",
                            "CustomStyleViewModel"
                        )
                        // For example, when a first run has already set serverStyleId to "x" in
                        // the update below, a rerun with resumeStyleId "x" logs and skips, so the
                        // draft is not loaded twice.
                        if (uiState.value.serverStyleId == styleId) {
                            logE("loadAndResumeDraft skip: serverStyleId already matches", "CustomStyleViewModel")
                        } else {
                            StyleTracker.track(IdCallback(styleId, 2))
                            // An existing non-blank styleId on the view model is kept; only a
                            // blank one takes the resumed id.
                            if (viewModel.styleId.isBlank()) {
                                viewModel.styleId = styleId
                            }
                            // The state is set to the loading step and draft-loading state, with
                            // the server id, before the load is launched. That way the duplicate
                            // check above already sees the new id while the load runs.
                            uiState.update {
                                it.copy(currentStep = LoadingStep, loadState = DraftLoading, serverStyleId = styleId)
                            }
                            StyleDraftStore.saveResumingStyleId(styleId)
                            viewModel.viewModelScope.launch(
                                block = LoadDraftTask(viewModel, styleId, null) as suspend CoroutineScope.() -> Unit
                            )
                        }
                    }
                }
                Unit
            }
            // Calls the callback only for a resuming entry whose current step has moved past
            // InitialStep.
            8 -> {
                result.getOrThrow()
                if ((second as CustomStyleEntry).isResuming() &&
                    (first as State<CustomStyleUiState>).value.currentStep !is InitialStep
                ) {
                    (third as () -> Unit).invoke()
                }
                Unit
            }
            // Normalises the name with takeStyleName, pushes the result into the text field, and
            // reports it back only when normalisation changed it.
            9 -> {
                result.getOrThrow()
                val name = first as String
                val styleName = takeStyleName(name)
                val state = third as MutableState<TextFieldValue>
                // The field is replaced only when its text differs. That avoids resetting the
                // user's selection on every run. When it is replaced, the cursor goes to the end,
                // for example TextRange(5) for a five-character name.
                if (styleName != state.value.text) {
                    state.value = TextFieldValue(styleName, TextRange(styleName.length))
                }
                if (styleName != name) {
                    (second as (String) -> Unit).invoke(styleName)
                }
                Unit
            }
            // For a non-empty list, reports the pager's current page to the callback. An empty
            // list reports nothing.
            10 -> {
                result.getOrThrow()
                if ((first as List<*>).isNotEmpty()) {
                    (second as (Int) -> Unit).invoke((third as PagerState).currentPage)
                }
                Unit
            }
            // The init param is cast before getOrThrow, unlike most branches. Adjust-resize is
            // applied only when an Activity is present.
            11 -> {
                val param = third as StoryboardEditInitParam
                result.getOrThrow()
                val activity = first as Activity?
                if (activity != null) {
                    setAdjustResize(activity)
                }
                val viewModel = second as StoryboardEditViewModel
                val sessionKey = param.instanceId
                val storyboardId = param.storyboardId
                val projectId = param.projectId
                val targetMessageId = param.targetMessageId
                val originalPages = param.originalPages
                // The edit state is rebuilt only for a new session key. Rerunning with the same
                // key keeps the user's edits.
                if (viewModel.sessionKey != sessionKey) {
                    viewModel.sessionKey = sessionKey
                    viewModel.target = StoryboardEditTarget(storyboardId, projectId, targetMessageId)
                    val pages = originalPages.toList()
                    // Pages are keyed by toPageKey with the storyboard id. If two pages produce
                    // the same key, associate keeps the later page's content.
                    val pageMap = pages.associate { it.toPageKey(storyboardId) to it.content }
                    viewModel.uiState.value = StoryboardEditUiState(storyboardId, pages, pageMap)
                }
                Unit
            }
            // Resets all three states to null unconditionally.
            12 -> {
                result.getOrThrow()
                (first as MutableState<Any?>).value = null
                (second as MutableState<Any?>).value = null
                (third as MutableState<Any?>).value = null
                Unit
            }
            // Clears the second and third states only when first is null. A non-null first leaves
            // them unchanged.
            13 -> {
                result.getOrThrow()
                if (first == null) {
                    (second as MutableState<Any?>).value = null
                    (third as MutableState<Any?>).value = null
                }
                Unit
            }
            // When first is non-null, passes the message's id to the callback.
            14 -> {
                result.getOrThrow()
                if (first != null) {
                    (second as (String) -> Unit).invoke((third as StoryboardMessage).id)
                }
                Unit
            }
            // Returns Unit after the handler runs. When there is no handler it returns null, so
            // the branch's result shows whether anything was handled.
            15 -> {
                result.getOrThrow()
                val handler = first as StoryActionHandler?
                if (handler != null) {
                    handler.handle(second as StoryActionType, third as BaseStory)
                    Unit
                } else {
                    null
                }
            }
            // A feed item that cannot become a card is ignored. Otherwise the card is inserted
            // into the home feed under the target string.
            16 -> {
                result.getOrThrow()
                val cardItem = (first as FeedItem).toFeedCardItem(openMode = second as FeedOpenMode)
                if (cardItem != null) {
                    val target = third as String
                    val openMode = second as FeedOpenMode
                    HomeViewModelProvider.homeViewModel().insertFeedItems(listOf(cardItem), target)
                    // Only NORMAL mode also navigates to the target; every other open mode just
                    // inserts the card.
                    if (openMode == FeedOpenMode.NORMAL) {
                        jumpInnerUri(AppContextHolder.context(), target)
                    }
                }
                Unit
            }
            // Same guard as variant 10, but the current page goes to the slide-card view model.
            17 -> {
                result.getOrThrow()
                if ((first as List<*>).isNotEmpty()) {
                    (second as SlideCardViewModel).onPageSelected((third as PagerState).currentPage)
                }
                Unit
            }
            // Marks each (source, uniqueKey) pair as synced for the user. The saved retry list is
            // then replaced outright by the third list, not merged with the stored one.
            18 -> {
                result.getOrThrow()
                val userId = second as String
                for ((source, uniqueKey) in first as List<Pair<String, String>>) {
                    OnThisDaySyncStore.markSynced(userId, source, uniqueKey)
                }
                OnThisDaySyncStore.saveRetryItems(userId, third as List<RetryItem>)
                Unit
            }
            // For each retry item, the item's key is moved to the end of the user's synced-key
            // list, and stored retry items whose key is in the third set are dropped.
            19 -> {
                result.getOrThrow()
                val userId = second as String
                for (item in first as List<RetryItem>) {
                    val source = item.source
                    val uniqueKey = item.uniqueKey
                    val key = OnThisDaySyncStore.keyOf(source, uniqueKey)
                    // The synced keys are read and written back once per item, so each item sees
                    // the previous item's write.
                    val syncedKeys = OnThisDaySyncStore.syncedKeys(userId).get() as SyncedUniqueKeys?
                    val keys = syncedKeys?.keys ?: emptyList()
                    // Move the key to the end and keep only the most recent 500.
                    val updated = (keys - key + key).takeLast(500)
                    OnThisDaySyncStore.syncedKeys(userId).put(SyncedUniqueKeys(updated))
                }
                val syncedKeySet = third as Set<String>
                // Remaining retry items are filtered against the third set, not against the items
                // handled in the loop above.
                val remaining = OnThisDaySyncStore.retryItems(userId).filter {
                    !syncedKeySet.contains(OnThisDaySyncStore.keyOf(it.source, it.uniqueKey))
                }
                OnThisDaySyncStore.saveRetryItems(userId, remaining)
                Unit
            }
            // Single-item form: marks one key synced, then removes every stored retry item with
            // that same key.
            20 -> {
                result.getOrThrow()
                val userId = first as String
                val source = second as String
                val uniqueKey = third as String
                OnThisDaySyncStore.markSynced(userId, source, uniqueKey)
                val key = OnThisDaySyncStore.keyOf(source, uniqueKey)
                val remaining = OnThisDaySyncStore.retryItems(userId).filter {
                    OnThisDaySyncStore.keyOf(it.source, it.uniqueKey) != key
                }
                OnThisDaySyncStore.saveRetryItems(userId, remaining)
                Unit
            }
            // The view model is cast before getOrThrow. A page index at or beyond the list size is
            // the placeholder card and is only logged.
            21 -> {
                val viewModel = third as HomeViewModel
                result.getOrThrow()
                val currentPage = (second as PagerState).currentPage
                val size = (first as State<List<*>>).value.size
                if (currentPage >= size) {
                    AppLogger.i(
                        "HomeScreen",
                        "pagerState.currentPage\u53d8\u5316: currentPage=$currentPage is placeholder card, skip"
                    )
                    Unit
                } else {
                    // The old index is read before selectPage, so the log shows the selection as
                    // it was before this change.
                    val oldSelectedIndex = viewModel.selectedIndex()
                    AppLogger.i(
                        "HomeScreen",
                        "pagerState.currentPage\u53d8\u5316: currentPage=$currentPage, totalPages=$size, oldSelectedIndex=$oldSelectedIndex"
                    )
                    viewModel.selectPage(currentPage)
                    // The threshold is 2 unless a feed config supplies its own. With 10 pages and
                    // a threshold of 2, reaching page 8 or 9 triggers loadMoreData.
                    var preloadThreshold = 2
                    val feedConfig = viewModel.feedConfig
                    if (feedConfig != null) {
                        preloadThreshold = feedConfig.preloadThreshold()
                    }
                    if (size > 0 && currentPage >= size - preloadThreshold) {
                        AppLogger.i(
                            "HomeScreen",
                            "\u63a5\u8fd1\u672b\u5c3e\uff0c\u89e6\u53d1\u52a0\u8f7d\u66f4\u591a: currentPage=$currentPage, totalPages=$size, preloadThreshold=$preloadThreshold"
                        )
                        viewModel.loadMoreData()
                    }
                    Unit
                }
            }
            // The exposure event is sent only when groupId is non-blank. Each optional field is
            // added only when present and non-blank.
            22 -> {
                result.getOrThrow()
                val groupId = first as String?
                val reqId = second as String?
                val info = third as AuthorInfo?
                val styleName = info?.styleInfo?.style_show_name
                val templateId = info?.parentSourceInfo?.templateId
                val storyId = info?.parentSourceInfo?.storyId
                if (!groupId.isNullOrBlank()) {
                    val event = AppLogEventBuilder.create("project_info_show")
                    event.putString("group_id", groupId)
                    event.putString("current_page", "comment_panel")
                    reqId?.takeIf { it.isNotBlank() }?.let { event.putString("req_id", it) }
                    styleName?.takeIf { it.isNotBlank() }?.let { event.putString("style_name", it) }
                    templateId?.takeIf { it.isNotBlank() }?.let { event.putString("jump_template_id", it) }
                    storyId?.takeIf { it.isNotBlank() }?.let { event.putString("jump_parent_group_id", it) }
                    event.post()
                }
                Unit
            }
            // Installs the two callbacks on the view model on every run, then either replays
            // pending work or starts loading.
            23 -> {
                result.getOrThrow()
                val viewModel = first as MyListViewModel
                val onTotalCountChanged = second as (Int) -> Unit
                val navigateToLoginScreen = third as (Any?) -> Unit
                viewModel.onTotalCountChanged = onTotalCountChanged
                viewModel.navigateToLoginScreen = navigateToLoginScreen
                val uiState = viewModel.uiState
                // With an account, the pending item is opened and any pending action is launched.
                // The pending action is cleared either way, so it does not run again, while
                // pendingItemId is left unchanged here.
                if (uiState.value.account != null) {
                    val pendingItemId = viewModel.pendingItemId?.takeIf { it.isNotBlank() }
                    if (pendingItemId != null) {
                        viewModel.openItem(pendingItemId)
                    }
                    val pendingAction = viewModel.pendingAction
                    if (pendingAction != null) {
                        viewModel.viewModelScope.launch(
                            block = PendingActionTask(viewModel, pendingAction, null, 8) as suspend CoroutineScope.() -> Unit
                        )
                    }
                    viewModel.pendingAction = null
                } else {
                    // Without an account, the loading flag is set before load is called with the
                    // view model's source.
                    uiState.update { it.copy(isLoading = true) }
                    viewModel.load(false, null, viewModel.source)
                }
                Unit
            }
            // Forwards the two strings to the callback, with "second_level" fixed as its third
            // argument.
            24 -> {
                result.getOrThrow()
                (first as (String, String, String) -> Unit).invoke(second as String, third as String, "second_level")
                Unit
            }
            // Takes at most maxCount images, decodes each within the request's bounds and caches
            // it. The list of cached results is the branch's return value.
            25 -> {
                result.getOrThrow()
                val importer = first as PhotoImporter
                val context = importer.applicationContext
                val request = third as ImageBatchRequest
                // For example, 5 images with maxCount 3 keep only the first 3. If one of those
                // fails to decode, the returned list has 2 entries.
                val images = (second as List<ImageData>).take(request.maxCount)
                val photoCache = importer.photoCache
                val maxWidth = request.maxWidth
                val maxHeight = request.maxHeight
                // Images that fail to decode are skipped.
                images.mapNotNull { data ->
                    runCatching {
                        PhotoProcessor.cachePhoto(
                            PhotoProcessor.decodeImage(data, context, maxWidth, maxHeight),
                            photoCache
                        )
                    }.getOrNull()
                }
            }
            // Decodes and caches a single byte array within the request's bounds and returns the
            // cached result. There is no runCatching here, so a failure propagates to the caller.
            26 -> {
                result.getOrThrow()
                val bytes = first as ByteArray
                val photoCache = (second as PhotoImporter).photoCache
                val request = third as ImageBytesRequest
                PhotoProcessor.cachePhoto(PhotoProcessor.decodeBytes(bytes, request.maxWidth, request.maxHeight), photoCache)
            }
            // The scene is set before the story. The story is taken from the state's current value
            // and may be null.
            27 -> {
                result.getOrThrow()
                val controller = first as FeedPlayerController
                val playContext = second as FeedPlayContext
                val state = third as MutableState<FeedItem?>
                controller.setScene(playContext.scene)
                controller.setStory(state.value.storyFeedItemOrNull())
                Unit
            }
            // When the target's story id differs, the boolean flag is set to true before the id is
            // updated. Otherwise nothing changes.
            28 -> {
                result.getOrThrow()
                val target = first as StoryPlayTarget
                val storyIdState = second as MutableState<String?>
                if (target.storyId != storyIdState.value) {
                    (third as MutableState<Boolean>).value = true
                    storyIdState.value = target.storyId
                }
                Unit
            }
            else -> {
                // This branch covers variant 29 and any other unmatched value. The player is cast
                // before getOrThrow.
                val player: Player = first as ExoPlayer
                result.getOrThrow()
                // Plays only when second is true and third is false. The other three combinations
                // pause, for example (true, true) pauses.
                if ((second as MutableState<Boolean>).value && !(third as MutableState<Boolean>).value) {
                    player.play()
                } else {
                    player.pause()
                }
                Unit
            }
        }
    }
}
