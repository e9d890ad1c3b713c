package app.story

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.share.action.DeleteAction
import app.share.channel.XhsShareChannel
import app.share.report.ReportAction
import app.share.visibility.VisibilitySettingsAction
import app.share2.CopyShareLinkAction
import app.share2.ItemShareTarget
import app.share2.ItemWXShareAction
import app.share2.ShareToQqAction
import plde.WeiboShareAction
import app.dubbing.DubbingFeatureFlags
import share.action.MusicModifyAction
import share.action.SelectableItem
import share.douyin.DouyinShareAction
import share.link.ShareChannelSorter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.model2.GestureType
import app.content.type.createCustomEntranceInfo
import com.callelor.moment.common.bean.zendario.QuateVikItem
import traverse.GenerationStatus
import traverse.PanelKind
import traverse.TraverseRole
import traverse.getEffectiveCharacterId
import app.account.AccountHelper
import app.content.type.ContentType
import app.obtato.StoryReporter
import app.state.model.LoginInitParam
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.model2.FeedCardOverlayState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import app.state.model.AlbumPickerInitParam
import traverse.AddItemEvent
import traverse.TraverseEventReporter
import traverse.QuickCreateEvent
import traverse.QuickCreateVisible
import traverse.QuickCreateImageClickEvent
import traverse.QuickCreateNameInputEvent
import traverse.QuickCreateSubmitEvent
import traverse.QuickCreateClosed
import app.onthisday.config.OnThisDayConfig
import traverse.ReplaceAction
import mers.PermissionType2
import traverse.TraverseSessionState
import app.comment.CommentInitParam
import app.draft2.MainViewModelProvider
import app.feedlike.FeedFollowClickContext
import app.feedlike.FeedLikeCallbacks
import app.feedlike.FeedLikeClickContext
import app.feedlike.FeedLikeRepository
import app.feedlike.FollowCallbacks
import app.feedlike.FollowClickHandler
import app.feedlike.LikeClickHandler
import app.model2.ClickType
import app.model2.FeedInteractionTarget
import app.model2.FeedLayoutParam
import app.model2.FeedSource
import app.model2.StoryFeedCardItem
import app.model2.toFeedInteractionTarget
import app.navigation2.toNavigationAction
import app.obtato.GroupPageClickParams
import app.obtato.StoryEventReporter
import app.player.callback.PlayerCallback
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.BaseStory
import miio.GetFeedItemDetailUseCase
import moment.comment.CommentViewModel
import app.model2.StoryFeedItem
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.toast.ToastUtils
import app.topic.usecase.GetTopicDetailUseCase
import app.usecase.FollowUserUseCase
import app.util2.StringResources
import com.callelor.moment.common.bean.brarotia.OnboardScene
import com.callelor.moment.common.bean.user.CharacterTraverseData
import com.callelor.moment.home.HomeStrings
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ndur.StartOnboardUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import remix.OnceKeyTracker
import traverse.resolveCharacterTraverseOptions
import java.util.UUID
import remix.RemixTracker
import traverse.EndPageSource
import traverse.LaunchIntent
import traverse.OpenPanelDescriptionEvent
import traverse.OpenRolePicker
import traverse.RedesignedTraverseSessionState
import traverse.RedesignedTraverseTrackingContext
import traverse.TraverseSourceContext
import traverse.panelEntrySourceFor
import traverse.toTraverseSourceRoles
import traverse.FocusInputEvent
import traverse.InputEvent
import traverse.OneClickEvent
import traverse.OpenPanelEvent
import traverse.RecommendedOption
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import traverse.TraverseEditMetrics
import traverse.TraversePendingSubmission
import traverse.TraversePrecheckUseCase
import app.meme.usecase.ProcessTemplateJumpParams
import app.meme.usecase.ProcessTemplateJumpUseCase
import app.meme.usecase.SelneTraUseCase
import app.selnetra.SelneTraInfo
import app.selnetra.StoryTemplateItem
import app.state.model.InspirationAggregationInitParam

/**
 * Koin injection lets this model reach the navigator without a constructor argument.
 * One instance per story card; [Factory] builds it with the card's [storyFeedItem].
 */
class StoryFeedCardViewModel(val storyFeedItem: StoryFeedItem) : ViewModel(), KoinComponent {

    // Resolved lazily from the root Koin scope on first access.
    val navigatorDispatcher: NavigatorDispatcher by inject()

    val followUserUseCase by lazy { FollowUserUseCase() }

    private val startOnboardUseCase by lazy { StartOnboardUseCase() }

    /** Loads the aggregation (topic) detail behind an inspiration. */
    val getAggregationDetailUseCase = GetTopicDetailUseCase()

    /**
     * The card's UI state. Effects and coroutines of the card update it in place; the OC body,
     * theme colour and options start from the story's traverse data.
     */
    val mutableUiState = MutableStateFlow(
        StoryFeedCardUiState(
            characterTraverseFullBodyUrl = storyFeedItem.story.characterTraverseData?.ocFullBodyUrl,
            characterTraverseOcThemeColor = storyFeedItem.story.characterTraverseData?.ocThemeColor,
            characterTraverseOptions = storyFeedItem.story.characterTraverseData
                ?.resolveCharacterTraverseOptions()
                .orEmpty(),
        )
    )
    val uiState: StateFlow<StoryFeedCardUiState> = mutableUiState.asStateFlow()

    /** Live photo status of the story; a missing dynamic status starts at 0. */
    val dynamicStatus: MutableIntState = mutableIntStateOf(storyFeedItem.story.dynamicStatus ?: 0)

    /** Traverse data of the card's story; null when the story offers no traverse. */
    val characterTraverseData: CharacterTraverseData?
        get() = storyFeedItem.story.characterTraverseData

    /** Id of the gesture guide dialog this card queued, while it is queued or shown. */
    var guideDialogId: String? = null

    /** Whether the card is the visible one; set by the card's visibility effect. */
    var pendingLoginFlag: Boolean = false

    /** Keys of remix entry exposures this card already reported. */
    val stateManager = OnceKeyTracker()

    /** Set by the card's delayed effect before it shows the loading dialog for a playback release. */
    var pendingPlaybackRelease: Boolean = false

    /** Listener of the card's interactions (like results, deletes); set by [bindCallbacks]. */
    var trackingReporter: PlayerCallback? = null

    /** Receives the image card layout each time the card becomes visible. */
    var onEntryResult: ((FeedLayoutParam?) -> Unit)? = null

    /** Feed the card is shown in; null until [bindCallbacks] runs. */
    var entrySource: FeedSource? = null

    /** Refresh listeners; both stay null until [bindCallbacks], so earlier refreshes are dropped. */
    var onStoryRefreshCallBack: ((Pair<BaseStory?, Boolean>) -> Unit)? = null
    var onFeedItemRefreshCallBack: ((Pair<Any?, Boolean>) -> Unit)? = null

    val feedItemDetailUseCase by lazy { GetFeedItemDetailUseCase() }

    /** Like, delete and visibility requests of the card's story. */
    val feedItemMutationUseCase by lazy { FeedLikeRepository() }

    private val likeClickHandler by lazy { LikeClickHandler(feedItemMutationUseCase, navigatorDispatcher, viewModelScope) }
    private val followClickHandler by lazy { FollowClickHandler(followUserUseCase, navigatorDispatcher, viewModelScope) }

    /** Shared state of the feed pages (main content visibility, animated story tokens). */
    val fenbeLixState = lazy { MainViewModelProvider.getFenbeLixViewModel() }

    /**
     * Run when the share sheet closes through its background music item: opens the story's music
     * panel (set by the card's music overlay).
     */
    var onCloseCallback: (() -> Unit)? = null

    /** Comment panel of the card's story (item type 1). */
    val commentViewModel = lazy { CommentViewModel(storyFeedItem.story.storyId, 1, storyFeedItem.story.storyId) }

    val _likedFlow = MutableStateFlow(storyFeedItem.story.liked)
    val _likesFlow = MutableStateFlow(storyFeedItem.story.likes)
    val _commentsFlow = MutableStateFlow(storyFeedItem.story.comments)
    val _sharesFlow = MutableStateFlow(storyFeedItem.story.shares)
    val visibleTypeFlow = MutableStateFlow(storyFeedItem.story.visibleType)
    private val _followedFlow = MutableStateFlow(storyFeedItem.story.creator?.isFollowing == true)

    /** Raised when the detail refresh answers code 2202; the counters are zeroed with it. */
    val _flagFlow = MutableStateFlow(false)

    val isLiked: StateFlow<Boolean> = _likedFlow.asStateFlow()
    val likeCount: StateFlow<Int> = _likesFlow.asStateFlow()
    /** Also written by the comment panel when it learns a new count. */
    val commentCount: MutableStateFlow<Int> get() = _commentsFlow
    val shareCount: StateFlow<Int> = _sharesFlow.asStateFlow()
    val visibleType: StateFlow<Int> = visibleTypeFlow.asStateFlow()
    val flagStateFlow: StateFlow<Boolean> = _flagFlow.asStateFlow()

    /** The story's target with the card's current liked state and counters. */
    val interactionTarget: FeedInteractionTarget
        get() = storyFeedItem.toFeedInteractionTarget().copy(
            liked = _likedFlow.value,
            likes = _likesFlow.value,
            shares = _sharesFlow.value,
            comments = _commentsFlow.value,
            visibleType = visibleTypeFlow.value,
        )

    /** The entry (make-same) lookup started from this card, while it runs. */
    private var entryNavigationJob: Job? = null

    /**
     * Wires the card's listeners: the counters follow every refreshed story before the listeners
     * hear of it, and the comment panel starts from [commentParam].
     */
    fun bindCallbacks(
        reporter: PlayerCallback?,
        onEntryResult: ((FeedLayoutParam?) -> Unit)?,
        onFeedItemRefresh: ((Pair<Any?, Boolean>) -> Unit)?,
        onStoryRefresh: ((Pair<BaseStory?, Boolean>) -> Unit)?,
        source: FeedSource,
        commentParam: CommentInitParam?,
        onCommentResult: (Any?) -> Unit,
    ) {
        trackingReporter = reporter
        this.onEntryResult = onEntryResult
        onStoryRefreshCallBack = { pair ->
            pair.first?.let { applyStoryCounts(it) }
            onFeedItemRefresh?.invoke(pair.first?.let { StoryFeedCardItem(storyFeedItem = storyFeedItem.copy(story = it)) } to pair.second)
            onStoryRefresh?.invoke(pair)
        }
        onFeedItemRefreshCallBack = { pair ->
            val story = (pair.first as? StoryFeedCardItem)?.storyFeedItem?.story
            story?.let { applyStoryCounts(it) }
            onFeedItemRefresh?.invoke(pair)
            if (story != null || pair.second) onStoryRefresh?.invoke(story to pair.second)
        }
        entrySource = source
        commentParam?.let { commentViewModel.value.initialize(it, onCommentResult) }
    }

    private fun applyStoryCounts(story: BaseStory) {
        _likedFlow.value = story.liked
        _likesFlow.value = story.likes
        _sharesFlow.value = story.shares
        _commentsFlow.value = story.comments
        visibleTypeFlow.value = story.visibleType
        _followedFlow.value = story.creator?.isFollowing == true
    }

    /** Reloads the story's detail and hands it to the refresh listener. */
    suspend fun refreshFeedItemDetail() {
        FeedItemDetailRefreshCoroutine(this).run()
    }

    /** Cancels a make-same lookup started from this card and hides its loading. */
    fun cancelEntryNavigation() {
        entryNavigationJob?.cancel()
        entryNavigationJob = null
        hideLoading()
    }

    /** Closes the traverse entry overlays the card opened. */
    fun resetEntry() {
        mutableUiState.update {
            it.copy(
                showCharacterTraverseOverlay = false,
                showCharacterTraverseTextInput = false,
                traverseAutoFocusInput = false,
            )
        }
    }

    fun setMainContentVisible(visible: Boolean) {
        fenbeLixState.value.setMainContentVisible(visible)
    }

    fun hideDeleteConfirmDialog() {
        mutableUiState.update { it.copy(overlayState = it.overlayState.copy(showDeleteConfirm = false)) }
    }

    fun hideVisibilitySettingsSheet() {
        mutableUiState.update { it.copy(overlayState = it.overlayState.copy(showVisibilitySettingsSheet = false)) }
    }

    /** Deletes the story on the server; the result is toasted and a success is reported. */
    suspend fun deleteStory() {
        DeleteFeedItemCoroutine(this).run()
    }

    /** Opens the creator's user page. */
    fun onCreatorClick(currentPageName: String) {
        val creator = storyFeedItem.story.creator ?: return
        navigatorDispatcher.emit(
            UserInitParam(
                source = currentPageName,
                userId = creator.userId,
                groupId = storyFeedItem.story.storyId,
                reqId = storyFeedItem.reqId,
            ).toNavigationAction()
        )
    }

    /** Toggles the like; a logged-out user is sent to login first. */
    fun onLikeClick(currentPageName: String, fromPageName: String, loginPageName: String, source: ClickType) {
        likeClickHandler.handleLikeClicked(
            FeedLikeClickContext(currentPageName, fromPageName, loginPageName, source, storyFeedItem.reqId),
            FeedLikeCallbacks(
                targetProvider = { interactionTarget },
                isLikedProvider = { _likedFlow.value },
                likeCountProvider = { _likesFlow.value },
                commentCountProvider = { _commentsFlow.value },
                updateLocalLikeState = { liked, likes ->
                    _likedFlow.value = liked
                    _likesFlow.value = likes
                },
                onSuccess = { target, liked -> trackingReporter?.onPlaybackResult(target.itemType, target.itemId, liked) },
            )
        )
    }

    /** Follows the creator of [item]; following is optimistic and rolled back on failure. */
    fun onFollowClick(item: StoryFeedItem, currentPageName: String) {
        followClickHandler.handleFollowClicked(
            FeedFollowClickContext(currentPageName, referReqId = item.reqId),
            FollowCallbacks(
                targetProvider = { item.toFeedInteractionTarget() },
                targetUserIdProvider = { item.story.creator?.userId },
                isFollowingProvider = { _followedFlow.value },
                isFollowerProvider = { item.story.creator?.isFollower == true },
                onOptimisticFollow = { _followedFlow.value = true },
                onRollback = { _followedFlow.value = false },
                onSuccess = {
                    val story = item.story
                    onStoryRefreshCallBack?.invoke(story.copy(creator = story.creator?.copy(isFollowing = true)) to false)
                },
            )
        )
    }

    /** Reports the comment click with the counts shown on the card. */
    fun onCommentClick(currentPageName: String, fromPageName: String, likeCount: Int, commentCount: Int) {
        StoryEventReporter.reportPageClick(
            GroupPageClickParams(
                target = interactionTarget,
                currentPage = currentPageName,
                fromPage = fromPageName,
                clickName = "comment",
                likeCount = likeCount,
                commentCount = commentCount,
                referReqId = storyFeedItem.reqId,
            )
        )
    }

    /**
     * Opens the share sheet of the story. The page click carries the counts shown on the card; the
     * owner gets visibility and delete actions, everyone else can report.
     */
    fun onShareClick(activity: Activity?, currentPageName: String, fromPageName: String, likeCount: Int, commentCount: Int) {
        val owner = activity as? LifecycleOwner
        if (activity == null || owner == null) {
            ToastUtils.shortToast(StringResources.getString(HomeStrings.home_share_link_generate_failed))
            return
        }
        StoryEventReporter.reportPageClick(
            GroupPageClickParams(
                target = interactionTarget,
                currentPage = currentPageName,
                fromPage = fromPageName,
                clickName = "share",
                likeCount = likeCount,
                commentCount = commentCount,
                referReqId = storyFeedItem.reqId,
            )
        )
        val story = storyFeedItem.story
        val itemTarget = ItemShareTarget(
            itemType = interactionTarget.itemType,
            itemId = story.storyId,
            fallbackTitle = story.creator?.nickname.orEmpty(),
            fallbackDescription = story.images.firstOrNull()?.description.orEmpty(),
            fallbackCoverImage = story.images.firstOrNull()?.url,
        )
        val shareList: List<SelectableItem> = buildList {
            add(ItemWXShareAction(owner, activity, itemTarget))
            add(ShareToQqAction(owner, activity, itemTarget))
            // The story channels count a share the server took through incrementShareCount.
            add(XhsShareChannel(owner, activity, story, ::incrementShareCount))
            add(DouyinShareAction(owner, activity, story, { incrementShareCount(it ?: 0) }))
            add(WeiboShareAction(owner, activity, story, ::incrementShareCount))
            add(CopyShareLinkAction(activity, viewModelScope, itemTarget))
            if (AccountHelper.isCurrentUser(story.creator?.userId)) {
                add(VisibilitySettingsAction(onAction = {
                    mutableUiState.update { it.copy(overlayState = it.overlayState.copy(showVisibilitySettingsSheet = true)) }
                }))
                add(DeleteAction {
                    mutableUiState.update { it.copy(overlayState = it.overlayState.copy(showDeleteConfirm = true)) }
                })
                if (DubbingFeatureFlags.isMusicEnabled) add(MusicModifyAction { onCloseCallback?.invoke() })
            } else {
                add(ReportAction {
                    mutableUiState.update { it.copy(overlayState = it.overlayState.copy(showReportDialog = true)) }
                })
            }
        }
        // A non-null shareActionList shows the share sheet; withShareDialogClosed sets it back to null.
        mutableUiState.update {
            it.copy(overlayState = it.overlayState.copy(shareActionList = ShareChannelSorter.sortByConfiguredOrder(shareList)))
        }
    }

    /**
     * Run by the story's share actions once the server took a share: the card counts one more and
     * the feed hears the new count. The actions' own figure (the story's count when the sheet opened,
     * plus one, or none) is not read, so a second share counts from what the card shows.
     */
    fun incrementShareCount(count: Int) {
        _sharesFlow.update { it + 1 }
        trackingReporter?.onProgressUpdate(interactionTarget.itemType, _sharesFlow.value, storyFeedItem.story.storyId)
    }

    /** Run by the save preview's image and video choices. */
    var onSaveMultiImage: (() -> Unit)? = null
    var onSaveVideo: (() -> Unit)? = null

    /** Role library of the open traverse role picker; built once per picker, dropped with it. */
    internal var roleLibraryHandle: RoleLibraryViewModel2? = null

    /** Trace id of the card's current play report; null when there is none. */
    var reportTraceId: String? = null
        private set

    /** Raised for a short moment after the card asked for a detail refresh. */
    var detailRefreshFlag: Boolean = false

    fun setReportTraceId(traceId: String?) {
        reportTraceId = traceId
    }

    /** Changes the story's visibility; the new type is kept and toasted on success. */
    fun updateStoryVisibility(
        visibility: PermissionType2,
        onSuccess: () -> Unit,
        onFail: (String) -> Unit,
    ) {
        viewModelScope.launch { feedItemVisibilityUpdate(visibility, onSuccess, onFail) }
    }

    /** The loading dialog was cancelled: the make-same lookup behind it stops. */
    fun cancelLoading() {
        cancelEntryNavigation()
    }

    /** Closes the traverse role picker and drops its role library. */
    fun onRolePanelDismiss() {
        roleLibraryHandle = null
        mutableUiState.update { it.copy(redesignedTraverseSession = it.redesignedTraverseSession?.copy(rolePicker = null)) }
    }

    /** Marks the quick-create entry of [session]'s role picker as seen, while it is still open. */
    fun markQuickCreateTrackedVisible(session: TraverseSessionState) {
        mutableUiState.update { state ->
            val current = state.redesignedTraverseSession
            if (current != null && current.trackingContext == session.trackingContext) {
                state.copy(redesignedTraverseSession = current.markQuickCreateTrackedVisible())
            } else {
                state
            }
        }
    }

    /** Hides the OC traverse guide bubble. */
    fun dismissTraverseGuide() {
        mutableUiState.update { it.copy(showOcTraverseGuide = false) }
    }

    /** Keeps the live photo status in step with the story; an unchanged value is not written. */
    fun onDynamicStatusChanged(status: Int) {
        if (dynamicStatus.intValue != status) {
            dynamicStatus.intValue = status
        }
    }

    /**
     * The traverse entry was tapped: the click is reported, a logged-out user logs in first, and
     * the entry then opens (or starts OC boarding when the story has no character).
     */
    fun onCharacterTraverseEntryClicked(
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
        entranceId: String = "player_icon",
        clickSource: String = "entry_icon",
    ) {
        val data = characterTraverseData
        if (data != null) {
            val hasCharacter = !data.ocFullBodyUrl.isNullOrBlank()
            StoryReporter.reportTraverseEntryClick(
                storyFeedItem,
                currentPage,
                fromPage,
                playId,
                playDurationMs,
                data.toTraverseMode(hasCharacter),
                hasCharacter,
                data.traversedStoryId?.takeUnless { it.isBlank() } ?: storyFeedItem.story.storyId,
                entranceId,
                clickSource,
            )
        }
        if (!AccountHelper.isLoggedIn()) {
            navigatorDispatcher.emit(
                LoginInitParam(
                    source = currentPage,
                    loginEntrance = "character_traverse",
                    onLoginComplete = { loggedIn, _ -> if (loggedIn) openCharacterTraverseEntry() },
                ).toNavigationAction()
            )
            return
        }
        openCharacterTraverseEntry()
    }

    private fun openCharacterTraverseEntry() {
        val data = characterTraverseData ?: return
        if (data.ocFullBodyUrl.isNullOrBlank()) {
            viewModelScope.launch { startCharacterTraverseBraroTia() }
            return
        }
        mutableUiState.update {
            it.copy(
                showOcTraverseGuide = false,
                showCharacterTraverseOverlay = true,
                showCharacterTraverseTextInput = data.allowTextInput,
                traverseAutoFocusInput = data.allowTextInput,
            )
        }
    }

    /** Reports the traverse entry as shown for this play. */
    fun onTraverseEntryExposed(currentPage: String, fromPage: String, playId: String?) {
        val data = characterTraverseData ?: return
        val hasCharacter = !data.ocFullBodyUrl.isNullOrBlank()
        StoryReporter.reportTraverseEntryShow(
            storyFeedItem,
            currentPage,
            fromPage,
            playId,
            data.toTraverseMode(hasCharacter),
            hasCharacter,
            data.traversedStoryId?.takeUnless { it.isBlank() } ?: storyFeedItem.story.storyId,
        )
    }

    /** Opens the creator from this card. */
    fun openCreator(currentPage: String) {
        navigatorDispatcher.emit(
            NavigationEvent.NavigateToGlobalZenroBex(
                GlobalZenroBexInitParam(source = currentPage, playFromPage = currentPage)
            )
        )
    }

    /** Opens the creator in text-only mode. */
    fun openTextOnlyCreator(currentPage: String) {
        navigatorDispatcher.emit(
            NavigationEvent.NavigateToGlobalZenroBex(
                GlobalZenroBexInitParam(source = currentPage, playFromPage = currentPage, creationMode = ContentType.TEXT)
            )
        )
    }

    /** Applies [transform] to the open traverse session; a null result closes it. */
    private fun updateRedesignedTraverseSession(transform: (TraverseSessionState) -> TraverseSessionState?) {
        mutableUiState.update { state ->
            val session = state.redesignedTraverseSession
            if (session != null) state.copy(redesignedTraverseSession = transform(session)) else state
        }
    }

    /** The traverse role library asks for an album pick of a role image. */
    fun navigateToRedesignedTraverseAlbumPicker(param: AlbumPickerInitParam) {
        navigatorDispatcher.emit(NavigationEvent.NavigateToAlbumPicker(param))
    }

    /**
     * Roles picked in the traverse role library: an add appends them all, a replace needs exactly
     * one role for its index. Only a changed session tells the library and releases it.
     */
    fun onRedesignedTraverseRolesSelected(roles: List<TraverseRole>) {
        val session = mutableUiState.value.redesignedTraverseSession ?: return
        val picker = session.rolePicker?.takeIf { !it.isDismissing }
        if (picker == null || roles.isEmpty()) return
        val editor = session.editor
        val updated = when (val operation = picker.operation) {
            AddItemEvent -> session.copy(editor = editor.copy(addedRoles = editor.addedRoles + roles), rolePicker = null)
            is ReplaceAction -> {
                val role = roles.singleOrNull() ?: return
                val index = operation.index
                val currentSlots = editor.currentRoleSlots
                val newEditor = if (index < currentSlots.size) {
                    require(index >= 0) { "Source role index is out of bounds: $index" }
                    editor.copy(currentRoleSlots = currentSlots.toMutableList().also { it[index] = role })
                } else {
                    val addedIndex = index - currentSlots.size
                    require(addedIndex < editor.addedRoles.size) { "Role index is out of bounds: $index" }
                    editor.copy(addedRoles = editor.addedRoles.toMutableList().also { it[addedIndex] = role })
                }
                session.copy(editor = newEditor, rolePicker = null)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        roleLibraryHandle?.let { library ->
            library.confirm(roles.mapNotNull { it.roleId })
            library.close()
        }
        roleLibraryHandle = null
        mutableUiState.update { if (it.redesignedTraverseSession === session) it.copy(redesignedTraverseSession = updated) else it }
    }

    /** Reports a click in the traverse panel of the open session with the editor's current edits. */
    private fun trackEvent(clickName: String) {
        val session = mutableUiState.value.redesignedTraverseSession ?: return
        TraverseEventReporter.reportPanelClick(session.trackingContext, clickName, session.editor.computeEditMetrics())
    }

    /** The traverse description (postscript) input was tapped. */
    fun onRedesignedTraverseDescriptionClicked() {
        trackEvent("postscript_input")
    }

    /** A role slot was tapped: the picker opens to replace the role at [index]. */
    fun onRedesignedTraverseRoleClicked(index: Int) {
        updateRedesignedTraverseSession { it.openRolePicker(ReplaceAction(index)) }
    }

    /** Opens the picker to add a role while the roles and slots stay under the reference limit. */
    fun onRedesignedTraverseAddRoleClicked() {
        val editor = mutableUiState.value.redesignedTraverseSession?.editor ?: return
        val limit = OnThisDayConfig.getCharacterRefLlmit()
        if (editor.addedRoles.size + editor.currentRoleSlots.size < limit) {
            trackEvent("add_character")
            updateRedesignedTraverseSession { it.openRolePicker(AddItemEvent, allowAdd = true) }
        } else {
            ToastUtils.shortToast(StringResources.getString(HomeStrings.home_character_select_max_count_toast, limit))
        }
    }

    /**
     * Quick-create events of the traverse role library, reported against the open picker: the
     * panel show once per picker, its clicks, and a close only after a reported show.
     */
    fun onRedesignedTraverseRoleLibraryDiagnosticEvent(event: QuickCreateEvent) {
        val session = mutableUiState.value.redesignedTraverseSession ?: return
        val picker = session.rolePicker ?: return
        val context = session.trackingContext
        val entryType = if (picker.operation is ReplaceAction) "replace_character" else "add_character"
        val source = if (picker.launchOrigin == PanelKind.EndCard) "feed_end_page" else "traverse_panel"
        fun reportClick(clickName: String) =
            TraverseEventReporter.reportCharacterCreatePanelClick(context, entryType, source, picker.trackedCharacterType, clickName)
        when (event) {
            is QuickCreateVisible -> if (!picker.isQuickCreateTrackedVisible) {
                TraverseEventReporter.reportCharacterCreatePanelShow(context, entryType, source, event.characterType)
                updateRedesignedTraverseSession { it.markQuickCreateTrackedVisible(event.characterType) }
            }
            QuickCreateImageClickEvent -> reportClick("image_upload")
            QuickCreateNameInputEvent -> reportClick("name_input")
            QuickCreateSubmitEvent -> reportClick("submit")
            is QuickCreateClosed -> if (picker.isQuickCreateTrackedVisible) {
                TraverseEventReporter.reportCharacterCreatePanelClose(
                    context, entryType, source, picker.trackedCharacterType, if (event.completed) "complete" else "exit",
                )
                updateRedesignedTraverseSession { latest ->
                    latest.copy(rolePicker = latest.rolePicker?.copy(isQuickCreateTrackedVisible = false))
                }
            }
            else -> Unit
        }
    }

    /** The description focus request is one-shot. */
    fun consumeRedesignedTraverseDescriptionFocus() {
        updateRedesignedTraverseSession { if (it.autoFocusDescription) it.copy(autoFocusDescription = false) else it }
    }

    /** Edits the description while the editor is ready; it is capped at 1500 characters. */
    fun onRedesignedTraverseDescriptionChanged(text: String) {
        updateRedesignedTraverseSession {
            val editor = it.editor
            if (editor.submissionPhase != GenerationStatus.READY) it else it.copy(editor = editor.copy(description = text.take(1500)))
        }
    }

    /** Removes an added role; only while the editor is ready, no picker is open and the index is valid. */
    fun onRedesignedTraverseDeleteAddedRoleClicked(index: Int) {
        updateRedesignedTraverseSession {
            val editor = it.editor
            if (editor.submissionPhase == GenerationStatus.READY && it.rolePicker == null && index in editor.addedRoles.indices) {
                it.copy(editor = editor.copy(addedRoles = editor.addedRoles.toMutableList().apply { removeAt(index) }))
            } else {
                it
            }
        }
    }

    /** Remembers a role created from the picker; roles without an id and known ids are ignored. */
    fun onRedesignedTraverseRoleCreated(role: TraverseRole) {
        updateRedesignedTraverseSession {
            val characterId = role.getEffectiveCharacterId()
            if (characterId == null || characterId in it.createdRoleIds) it else it.copy(createdRoleIds = it.createdRoleIds + characterId)
        }
    }

    /** The role picker closed; one opened from the end card closes the whole session. */
    fun onRedesignedTraverseRolePickerDismiss() {
        roleLibraryHandle = null
        updateRedesignedTraverseSession {
            val rolePicker = it.rolePicker
            when {
                rolePicker == null -> it
                rolePicker.launchOrigin == PanelKind.EndCard -> null
                else -> it.copy(rolePicker = null)
            }
        }
    }

    /** An end-card role picker starts closing; the flag is set once. */
    fun onRedesignedTraverseRolePickerDismissStarted() {
        updateRedesignedTraverseSession {
            val rolePicker = it.rolePicker
            if (rolePicker == null || rolePicker.launchOrigin != PanelKind.EndCard || rolePicker.isDismissing) {
                it
            } else {
                it.copy(rolePicker = rolePicker.copy(isDismissing = true))
            }
        }
    }

    /** Closes the traverse editor unless a submission is under way. */
    fun onRedesignedTraverseOverlayDismiss() {
        updateRedesignedTraverseSession { if (it.editor.submissionPhase == GenerationStatus.READY) null else it }
        if (mutableUiState.value.redesignedTraverseSession == null) roleLibraryHandle = null
    }

    /** The recharge for a redesigned traverse was closed: the waiting submission goes back to ready. */
    fun onRedesignedTraverseRechargeDismiss() {
        updateRedesignedTraverseSession {
            val editor = it.editor
            if (editor.submissionPhase != GenerationStatus.WAITING_FOR_RECHARGE) {
                it
            } else {
                it.copy(editor = editor.copy(submissionPhase = GenerationStatus.READY, pendingSubmission = null))
            }
        }
    }

    /** The classic traverse input's focus request is one-shot. */
    fun consumeTraverseAutoFocusInput() {
        mutableUiState.update { if (it.traverseAutoFocusInput) it.copy(traverseAutoFocusInput = false) else it }
    }

    fun onCharacterTraverseTextChanged(text: String) {
        mutableUiState.update { it.copy(characterTraverseText = text) }
    }

    /** Closes the classic traverse overlay; the typed text is kept for the next opening. */
    fun onCharacterTraverseOverlayDismiss() {
        mutableUiState.update {
            it.copy(showCharacterTraverseOverlay = false, showCharacterTraverseTextInput = false, traverseAutoFocusInput = false)
        }
    }

    /** Closes the recharge opened for the classic traverse. */
    fun onCharacterTraverseRechargeDismiss() {
        mutableUiState.update { it.copy(showTraverseRechargeOverlay = false, traverseRechargeLocalProjectId = null) }
    }

    /** The comment panel's create button: the creator opens with the panel as its start source. */
    fun onCommentCreateClicked(currentPageName: String, createSource: String) {
        navigatorDispatcher.emit(
            NavigationEvent.NavigateToGlobalZenroBex(
                GlobalZenroBexInitParam(source = currentPageName, sessionStartSource = createSource, playFromPage = currentPageName)
            )
        )
    }

    /** A style picked in the comment panel opens the creator with that style selected. */
    fun onQuateVikSelected(currentPageName: String, info: QuateVikItem) {
        navigatorDispatcher.emit(
            NavigationEvent.NavigateToGlobalZenroBex(
                GlobalZenroBexInitParam(
                    source = currentPageName,
                    customEntranceInfo = "copy_project_style".createCustomEntranceInfo(),
                    preSelectedStyleId = info.style_id,
                    preSelectedQuateVik = info,
                )
            )
        )
    }

    /** True during the short "saved" phase after a local video save finished. */
    var localVideoSaveCompleting: Boolean = false
        private set
    private var localVideoSaveJob: Job? = null

    /**
     * Shows the completing phase of a local video save; after [VIDEO_SAVE_COMPLETION_DURATION_MS]
     * it is cleared again. A new call replaces an earlier timer.
     */
    fun startLocalVideoSaveCompleting() {
        localVideoSaveJob?.cancel()
        localVideoSaveCompleting = true
        mutableUiState.update { it.copy(videoSavePhase = SaveState.COMPLETING, videoSaveStartedAtMs = 0L) }
        localVideoSaveJob = viewModelScope.launch {
            delay(VIDEO_SAVE_COMPLETION_DURATION_MS)
            clearLocalVideoSaveState()
        }
    }

    /** Ends the completing phase; a save still in progress keeps its SAVING state. */
    fun clearLocalVideoSaveState() {
        localVideoSaveJob?.cancel()
        localVideoSaveJob = null
        localVideoSaveCompleting = false
        mutableUiState.update {
            if (it.videoSavePhase == SaveState.COMPLETING) it.copy(videoSavePhase = SaveState.IDLE, videoSaveStartedAtMs = 0L) else it
        }
    }

    /**
     * The guide dialog is gone: its id is dropped and the guide flag and type are cleared.
     */
    fun dismissGuideDialog() {
        guideDialogId = null
        mutableUiState.update { it.copy(showGuideDialog = false, guideType = GestureType.NONE) }
    }

    /** Drops the pending guide type, so no guide is queued for it. */
    fun resetGuideType() {
        mutableUiState.update { it.copy(guideType = GestureType.NONE) }
    }

    fun hideSavePreview() {
        mutableUiState.update { it.copy(showSavePreviewDialog = false) }
    }

    fun hideLoading() {
        mutableUiState.update { it.copy(showMakeSameLoading = false) }
    }

    /**
     * Starts the traverse login boarding: on success opens BraroTia with the welcome text, on
     * failure shows the message.
     */
    suspend fun startCharacterTraverseBraroTia() {
        when (val result = startOnboardUseCase.execute(OnboardScene.TRAVERSE)) {
            is StartOnboardUseCase.StartOnboardResult.Success -> {
                val welcomeText = StringResources.getString(HomeStrings.home_character_traverse_login_boarding_welcome)
                navigatorDispatcher.emit(
                    NavigationEvent.NavigateToBraroTia(
                        "character_traverse",
                        "traverse_no_character",
                        welcomeText = welcomeText,
                    )
                )
            }

            is StartOnboardUseCase.StartOnboardResult.Failed -> ToastUtils.shortToast(result.message)
        }
    }

    /**
     * Traverse mode for tracking: "no_character" overrides everything; otherwise "postscript"
     * when text input is allowed and "one_click" when it is not.
     */
    fun CharacterTraverseData.toTraverseMode(hasCharacter: Boolean = true): String = when {
        !hasCharacter -> "no_character"
        !allowTextInput -> "one_click"
        else -> "postscript"
    }

    /**
     * Tracking parameters of the card's story for remix entry events; a blank [fromPage] is left
     * out.
     */
    fun buildTrackingParams(currentPage: String, fromPage: String, playId: String): Map<String, Any> =
        buildMap {
            put("group_id", storyFeedItem.story.storyId)
            storyFeedItem.story.creator?.userId?.let { put("author_id", it) }
            put("current_page", currentPage)
            if (fromPage.isNotBlank()) put("from_page", fromPage)
            put("play_id", playId)
        }

    // ---- members StoryFeedCardChrome/Kt2/Overlays call ----

    /** Opens the album picker of the remix entry for this card's story. */
    private val albumNavigator by lazy { StoryAlbumNavigator({ navigatorDispatcher.emit(it) }) }

    /**
     * A traverse entry that opens the traverse editor: the click is reported, a logged-out user
     * logs in first, and the editor then opens for [launchIntent] with [selectedRoles] (the
     * story's source roles when empty).
     */
    fun launchTraverse(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
        entrySource: EndPageSource,
        launchIntent: LaunchIntent,
        selectedRoles: List<TraverseRole> = emptyList(),
    ) {
        val story = storyFeedItem.story
        val data = story.characterTraverseData
        val clickName = entryClickName(launchIntent, entrySource)
        if (clickName != null) {
            StoryReporter.reportTraverseEntryClick(
                storyFeedItem,
                currentPage,
                fromPage,
                playId,
                playDurationMs,
                "custom_edit",
                !data?.ocFullBodyUrl.isNullOrBlank(),
                data?.traversedStoryId?.takeUnless { it.isBlank() } ?: story.storyId,
                entryType(entrySource),
                clickName,
            )
        }
        // The roles are copied so later changes to the caller's list cannot reach the login callback.
        val roles = selectedRoles.toList()
        if (!AccountHelper.isLoggedIn()) {
            navigatorDispatcher.emit(
                LoginInitParam(
                    source = currentPage,
                    loginEntrance = "character_traverse",
                    onLoginComplete = { loggedIn, _ ->
                        if (loggedIn) openTraverseSession(storyFeedItem, currentPage, fromPage, playId, entrySource, launchIntent, roles)
                    },
                ).toNavigationAction()
            )
            return
        }
        openTraverseSession(storyFeedItem, currentPage, fromPage, playId, entrySource, launchIntent, roles)
    }

    /** Opens a new traverse editor session; an intent with no panel entry source opens nothing. */
    private fun openTraverseSession(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        entrySource: EndPageSource,
        launchIntent: LaunchIntent,
        selectedRoles: List<TraverseRole>,
    ) {
        val panelEntrySource = entrySource.panelEntrySourceFor(launchIntent) ?: return
        val story = storyFeedItem.story
        val data = story.characterTraverseData
        val sourceContext = TraverseSourceContext(story.storyId, data, selectedRoles.ifEmpty { toTraverseSourceRoles(data) })
        // Every session gets a new local project id for its tracking and submission.
        val trackingContext = RedesignedTraverseTrackingContext(
            groupId = story.storyId,
            authorId = story.creator?.userId,
            reqId = storyFeedItem.reqId,
            currentPage = currentPage,
            fromPage = fromPage,
            groupType = story.projectType,
            playId = playId.orEmpty(),
            traversedStoryId = sourceContext.resolveStoryId(),
            localProjectId = UUID.randomUUID().toString(),
            entrySource = entrySource,
            panelEntrySource = panelEntrySource,
        )
        val isAddRole = launchIntent is OpenRolePicker && launchIntent.operation == AddItemEvent
        val session = RedesignedTraverseSessionState.open(sourceContext, trackingContext, launchIntent, allowAdd = isAddRole)
        mutableUiState.update {
            it.copy(
                showOcTraverseGuide = false,
                showCharacterTraverseOverlay = false,
                showCharacterTraverseTextInput = false,
                redesignedTraverseSession = session,
            )
        }
    }

    /** The guided traverse entry of the player opens the traverse editor from the feed's right rail. */
    fun onGuidedTraverseEntryClicked(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
    ) {
        launchTraverse(storyFeedItem, currentPage, fromPage, playId, playDurationMs, EndPageSource.FeedRight, OpenPanelDescriptionEvent)
    }

    /** The remix entry of the creation bar: the click is reported and the album picker opens for the remix. */
    fun onRemixEntryClick(currentPage: String, fromPage: String, playId: String) {
        RemixTracker.trackEvent("remix_entry_click", buildTrackingParams(currentPage, fromPage, playId))
        albumNavigator.openAlbumPickerWithPermission(storyFeedItem.story, currentPage)
    }

    /** Copy lookup behind the card's make-same entries. */
    val selneTraUseCase by lazy { SelneTraUseCase() }

    private val processTemplateJumpUseCase by lazy { ProcessTemplateJumpUseCase() }

    /**
     * Make-same of the card's story: an earlier lookup is cancelled, the loading shows, and the
     * copy lookup then opens the inspiration aggregation or the template's creator.
     */
    fun handleMakeSameClick(
        currentPage: String,
        sourceExtras: Map<String, Any?>,
        fromPage: String,
        storyId: String,
        questionSheetId: String?,
        playId: String?,
        playSource: String?,
        entryType: String = "inspiration_anchor",
    ) {
        cancelEntryNavigation()
        mutableUiState.update { it.copy(showMakeSameLoading = true) }
        entryNavigationJob = viewModelScope.launch {
            SelneTraCoroutine(
                this@StoryFeedCardViewModel,
                storyId,
                questionSheetId,
                fromPage,
                entryType,
                currentPage,
                sourceExtras,
                playId,
                playSource.orEmpty(),
            ).run(this)
        }
    }

    /**
     * Whether a make-same with an inspiration opens its aggregation: never from the post-play
     * overlay or the comment panel, nor on the comment panel and topic pages.
     */
    fun shouldNavigateToAggregation(moduleTag: String, pageTag: String): Boolean {
        if (pageTag == "post_play_overlay" || pageTag == "comment_panel") return false
        return moduleTag != "comment_panel" && moduleTag != "topic" && moduleTag != "topic_detail"
    }

    /**
     * Opens the aggregation of [inspirationId]; inside that same aggregation already, only the
     * loading is hidden.
     */
    fun handleInspirationNavigation(
        feedSource: String,
        moduleTag: String,
        traceIds: Map<String, Any?>,
        inspirationId: String,
        pageTag: String,
    ) {
        val rootId = traceIds[InspirationAggregationInitParam.EXTRA_INSPIRATION_AGGREGATION_ROOT_ID] as? String
        if (moduleTag == "inspiration_aggregation" && !rootId.isNullOrEmpty() && rootId == inspirationId) {
            hideLoading()
            return
        }
        entryNavigationJob = viewModelScope.launch {
            loadInspirationTopic(this, inspirationId, feedSource, pageTag, moduleTag)
        }
    }

    /**
     * Opens the creator for the looked-up template; the lookup's own values win over the
     * template's where it has them.
     */
    fun handleMakeSameNavigation(feedSource: String, templateInfo: SelneTraInfo, moduleTag: String, pageTag: String) {
        val base = templateInfo.template ?: StoryTemplateItem(templateId = templateInfo.templateId)
        val template = base.copy(
            copyType = templateInfo.copyType,
            questionSheetId = templateInfo.questionSheetId ?: base.questionSheetId,
            quateVik = templateInfo.quateVik ?: base.quateVik,
            referImages = templateInfo.referImages ?: base.referImages,
            questions = templateInfo.questions ?: base.questions,
            title = templateInfo.title ?: base.title,
            chatQuestionEnable = templateInfo.chatQuestionEnable ?: base.chatQuestionEnable,
        )
        val story = storyFeedItem.story
        processTemplateJumpUseCase.handleTemplateJump(
            ProcessTemplateJumpParams(
                source = feedSource,
                customEntranceInfo = pageTag.createCustomEntranceInfo(),
                template = template,
                playFromPage = moduleTag,
                sourceProjectId = story.projectId,
                preSelectedStyleId = template.quateVik?.style_id,
                topicIds = null,
                reqId = storyFeedItem.reqId,
                sourceGroupId = story.storyId,
            )
        )
    }

    /** Precheck of traverse submissions; a passing precheck starts the generation. */
    val rewriteTraversePrecheckUseCase by lazy { TraversePrecheckUseCase() }

    /** Outside the home feed, a started generation is announced as going to the drafts. */
    fun maybeShowNonHomeGeneratingToast() {
        val source = entrySource
        if (source != null && source != FeedSource.HOME) {
            ToastUtils.shortToast(StringResources.getString(HomeStrings.home_character_traverse_generating_in_draft))
        }
    }

    /**
     * Submits the traverse editor: an edited, ready editor takes a submission snapshot (counting
     * the roles created in this session) and its precheck runs.
     */
    fun submitRedesignedTraverse() {
        val session = mutableUiState.value.redesignedTraverseSession ?: return
        val editor = session.editor
        val customizedCount = session.createdRoleIds.count { it in editor.collectCharacterIds() }
        val submitted = editor.startSubmission(session.trackingContext.localProjectId, customizedCount)
        val request = submitted.pendingSubmission
        if (submitted === editor || request == null) return
        val updated = session.copy(editor = submitted, didSubmitGeneration = true)
        mutableUiState.update { if (it.redesignedTraverseSession === session) it.copy(redesignedTraverseSession = updated) else it }
        viewModelScope.launch { handleTraversePrecheck(request) }
    }

    /** The recharge for a waiting traverse submission finished: its precheck runs again. */
    fun onRedesignedTraverseRechargeFinished() {
        val session = mutableUiState.value.redesignedTraverseSession ?: return
        val editor = session.editor
        val request = editor.pendingSubmission
        if (editor.submissionPhase != GenerationStatus.WAITING_FOR_RECHARGE || request == null) return
        val checking = session.copy(editor = editor.copy(submissionPhase = GenerationStatus.CHECKING))
        mutableUiState.update { if (it.redesignedTraverseSession === session) it.copy(redesignedTraverseSession = checking) else it }
        viewModelScope.launch { handleTraversePrecheck(request) }
    }

    /**
     * Generates from the classic traverse overlay: the typed text (none for one-click stories) is
     * prechecked with the story's roles unchanged. A recharge keeps its local project id for the
     * retry.
     */
    fun submitOverlayCharacterTraverse() {
        val data = characterTraverseData ?: return
        val text = if (data.allowTextInput) mutableUiState.value.characterTraverseText.trim() else ""
        if (data.allowTextInput && text.isEmpty()) return
        submitCharacterTraverse(text)
    }

    /** Prechecks a classic traverse with [text] as its postscript; a running submission is not repeated. */
    private fun submitCharacterTraverse(text: String) {
        val data = characterTraverseData ?: return
        val state = mutableUiState.value
        if (state.characterTraverseSubmitting) return
        val story = storyFeedItem.story
        val sourceRoles = toTraverseSourceRoles(data)
        val submission = TraversePendingSubmission(
            sourceContext = TraverseSourceContext(story.storyId, data, sourceRoles),
            localProjectId = state.traverseRechargeLocalProjectId ?: UUID.randomUUID().toString(),
            description = text,
            currentRoleSlots = sourceRoles,
            addedRoles = emptyList(),
            customizedAvatarCount = 0,
            metrics = TraverseEditMetrics(0, 0, text.isNotEmpty(), text.length),
        )
        mutableUiState.update { it.copy(characterTraverseSubmitting = true) }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { rewriteTraversePrecheckUseCase.precheck(submission) }
            when (result) {
                is TraversePrecheckUseCase.PrecheckResult.Failed -> {
                    mutableUiState.update { it.copy(characterTraverseSubmitting = false) }
                    ToastUtils.shortToast(result.message)
                }
                is TraversePrecheckUseCase.PrecheckResult.Success -> {
                    val responseData = result.response.data
                    val assetPrecheck = responseData?.assetPrecheck
                    if (assetPrecheck != null && !assetPrecheck.isBalanceSufficient) {
                        characterTraverseRechargeText = text
                        mutableUiState.update {
                            it.copy(
                                characterTraverseSubmitting = false,
                                showTraverseRechargeOverlay = true,
                                traverseRechargeLocalProjectId = submission.localProjectId,
                            )
                        }
                        return@launch
                    }
                    mutableUiState.update {
                        it.copy(
                            characterTraverseSubmitting = false,
                            characterTraverseText = "",
                            showCharacterTraverseOverlay = false,
                            showCharacterTraverseTextInput = false,
                            traverseRechargeLocalProjectId = null,
                        )
                    }
                    maybeShowNonHomeGeneratingToast()
                    val creation = responseData?.creation
                    val position = creation?.queueInfo?.position ?: creation?.position ?: 0
                    MainViewModelProvider.getHomeMainViewModel().setGenerationIndicatorVisible(
                        visible = true,
                        projectId = responseData?.projectId?.takeIf { it.isNotBlank() },
                        tabImage = TabImageSource.ofLocal(text),
                        phase = if (isGenerationQueueWaiting(creation?.queueInfo, position)) {
                            GenerationIndicatorPhase.QUEUING
                        } else {
                            GenerationIndicatorPhase.GENERATING
                        },
                    )
                }
            }
        }
    }

    /**
     * A classic traverse action of the post-play end card: the click is reported, a logged-out
     * user logs in first, then the input opens ([FocusInputEvent], [OpenPanelEvent]) or the
     * generation is submitted with the option's text or none (one click). A story without an OC
     * starts the OC boarding instead.
     */
    fun onTraverseAction(
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
        event: InputEvent,
        entryType: String,
        clickName: String,
    ) {
        val data = characterTraverseData ?: return
        val hasCharacter = !data.ocFullBodyUrl.isNullOrBlank()
        StoryReporter.reportTraverseEntryClick(
            storyFeedItem,
            currentPage,
            fromPage,
            playId,
            playDurationMs,
            data.toTraverseMode(hasCharacter),
            hasCharacter,
            data.traversedStoryId?.takeUnless { it.isBlank() } ?: storyFeedItem.story.storyId,
            entryType,
            clickName,
        )
        if (!AccountHelper.isLoggedIn()) {
            navigatorDispatcher.emit(
                LoginInitParam(
                    source = currentPage,
                    loginEntrance = "character_traverse",
                    onLoginComplete = { loggedIn, _ -> if (loggedIn) performTraverseAction(event) },
                ).toNavigationAction()
            )
            return
        }
        performTraverseAction(event)
    }

    private fun performTraverseAction(event: InputEvent) {
        val data = characterTraverseData ?: return
        if (data.ocFullBodyUrl.isNullOrBlank()) {
            openCharacterTraverseEntry()
            return
        }
        when (event) {
            FocusInputEvent, OpenPanelEvent -> openCharacterTraverseEntry()
            is RecommendedOption -> submitCharacterTraverse(event.option.text.trim())
            OneClickEvent -> submitCharacterTraverse("")
        }
    }

    /** Postscript of the classic traverse that is waiting for a recharge; null when none waits. */
    private var characterTraverseRechargeText: String? = null

    /** The recharge opened by the classic traverse finished: it closes and the same generation is submitted again. */
    fun onCharacterTraverseRechargeFinished() {
        mutableUiState.update { it.copy(showTraverseRechargeOverlay = false) }
        val text = characterTraverseRechargeText
        characterTraverseRechargeText = null
        if (text != null) submitCharacterTraverse(text) else submitOverlayCharacterTraverse()
    }

    companion object {
        fun withShareDialogClosed(state: FeedCardOverlayState): FeedCardOverlayState = state.copy(shareActionList = null)

        fun withReportDialogClosed(state: FeedCardOverlayState): FeedCardOverlayState = state.copy(showReportDialog = false)
    }

    class Factory(private val storyFeedItem: StoryFeedItem) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This factory builds only this view model class, with the item it was given.
            if (!modelClass.isAssignableFrom(StoryFeedCardViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return StoryFeedCardViewModel(storyFeedItem) as T
        }
    }
}
