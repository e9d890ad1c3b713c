/*
 * Backs one story card in a feed: it seeds like, share, comment and visibility counters plus a
 * combined StoryFeedCardUiState from the story, and the UI observes them as StateFlows. User
 * actions arrive through public handlers, which update that state, launch viewModelScope
 * coroutines that call lazily built use cases, or navigate through the injected Navigator. The
 * character traverse flow runs in a fixed order: prepare the entry intent, log in if needed, load
 * the profile, enter the ready state, then submit with a precheck. The redesigned traverse panel
 * lives inside uiState and changes only through updateRedesignedTraversePanel. Refresh events
 * reach the host only after initialCallBack has installed the wrappers, and onCleared reports,
 * releases and cancels whatever is still pending.
 */
package story

import account.AccountManager
import aggregation.GetAggregationDetailUseCase
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import character.GetCharacterProfileUseCase
import ndur.StartOnboardUseCase
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.brarotia.OnboardScene
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.CharacterTraverseData
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibrarySession
import moment.comment.CommentViewModel
import config.RemoteConfig
import config.getConfigString
import dialogqueue.DialogQueue
import entrance.TemplateTrackParams
import entrance.createCustomEntranceInfo
import eventbus.EventBus
import eventbus.FeedEvents
import feature.HomeFeatureConfig
import feed.FeedCardItem
import app.model2.FeedInteractionTarget
import app.model2.FeedSource
import feed.GuideType
import feed.InspireButton
import feed.LikeSource
import feed.MakeSameInspireButton
import feed.OnboardInspireButton
import feed.PhotoInspireButton
import feed.RemixInspireButton
import feed.ShareDialogState
import app.model2.StoryFeedCardItem
import feed.StyleInspireButton
import feed.TextInspireButton
import feed.toFeedInteractionTarget
import miio.GetFeedItemDetailUseCase
import app.usecase.FollowUserUseCase
import guidedialog.GuideDialogManager
import interaction.FeedItemFollowHandler
import interaction.FeedItemLikeHandler
import interaction.FeedItemMutationUseCase
import interaction.LikeCallbacks
import interaction.LikeParams
import interactor.UserInitInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import limits.TraverseLimits
import loading.LoadingDialog
import lacp.AppLogger as Logger
import makesame.MakeSameData
import makesame.TemplateInfo
import app.navigation2.NavigationEvent
import navigation.Navigator
import navigation.PopBackAction
import app.navigation2.toNavigationAction
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pushguide.LikePushGuide
import remix.RemixFeedEntryHelper
import remix.resolveRemixFeedEntryTitle
import report.GestureGuideStore
import report.TraverseReporter
import resource.ResourceUtils
import share.ShareExtraAction
import template.MakeSameStoryUseCase
import app.meme.usecase.ProcessTemplateJumpUseCase
import template.TemplateJumpRequest
import app.toast.ToastUtils
import analytics.Analytics as TrackEvent
import traverse.AppendRoleTarget
import traverse.DefaultEntryIntent
import traverse.OneClickEntryIntent
import traverse.PostscriptEntryIntent
import traverse.RecommendedEntryIntent
import traverse.RedesignedTraversePanelState
import traverse.RewriteTraversePrecheckUseCase
import traverse.RoleEntryAction
import traverse.RoleLibraryDiagnostic
import traverse.RoleLibraryDiagnosticEvent
import traverse.RolePickerRequest
import traverse.RolePickerSource
import traverse.TraverseEntryAction
import traverse.TraverseEntryIntent
import traverse.TraverseEntrySource
import traverse.TraverseInputMode
import traverse.TraversePanelStatus
import traverse.TraversePanelTracker
import traverse.TraversePanelTrackingParams
import traverse.TraverseReadyState
import traverse.TraverseRole
import traverse.TraverseSelection
import traverse.TraverseSubmittingState
import traverse.DefaultEntryAction
import traverse.effectiveCharacterId
import traverse.isValidRecommendedOption
import traverse.panelEntrySourceFor
import traverse.resolveCharacterTraverseOptions
import usecase.PrecheckStoryUseCase
import app.zendario.RecordStyleUseCase
import userflow.LoginRequest
import app.state.model.UserInitParam
import videosave.LocalVideoSaveRegistry
import viewmodelstore.GlobalViewModelStore
import visibility.VisibilityOption
import java.util.UUID

/**
 * The card item is fixed for the ViewModel's lifetime, and every initial flow value below is read
 * from its story once, at construction.
 */
class StoryFeedCardViewModel(private val storyFeedItem: StoryFeedCardItem) : ViewModel(), KoinComponent {

    /**
     * Set by onCharacterTraverseEntryClicked and read only by submitCharacterTraverse to attach
     * page and play id to the submit report; while it is null, that report is skipped.
     */
    private var traverseEntryContext: TraverseEntryContext? = null
    /**
     * Created on the first submit and reused for later submits until resetTraverseSelection clears
     * it, so a retry after a failed precheck keeps the same local project id.
     */
    private var traverseLocalProjectId: String? = null
    /**
     * Trimmed option text and index stored by prepareTraverseEntryIntent for a recommended entry;
     * these two, the local project id and the input mode are cleared together by
     * resetTraverseSelection.
     */
    private var recommendedOptionText: String? = null
    private var recommendedOptionIndex: Int? = null
    /**
     * A null mode means no explicit choice was made, and submitCharacterTraverse then infers one
     * from the postscript UI state.
     */
    private var traverseInputMode: TraverseInputMode? = null
    /**
     * Assigned from outside; releaseRoleLibrarySession releases it and sets it to null, which
     * happens before a role picker opens, when the panel closes and in onCleared.
     */
    var roleLibrarySession: RoleLibrarySession? = null
    var onShareExtraAction: ShareExtraAction? = null
    var interactionListener: UserInitInteractor? = null
    var isSelected = false
    /**
     * resolveInspireButton depends on source, so the button is recomputed on every assignment; the
     * value built at construction always sees a null source.
     */
    var source: FeedSource? = null
        set(value) {
            field = value
            _uiState.update { it.copy(inspireButton = resolveInspireButton(storyFeedItem.story)) }
        }
    /**
     * Stored through updateReportExtra and copied into every LikeParams built for like actions.
     */
    private var reportExtra: String? = null
    /**
     * Id of the guide dialog in DialogQueue; hideGuideDialog removes that entry from the queue,
     * while onGuideDialogDismissed only forgets the id.
     */
    var guideDialogId: String? = null
    var onCardAction: ((Any?) -> Unit)? = null
    /**
     * Both refresh callbacks stay null until initialCallBack runs, and any refresh that arrives
     * before then is dropped by the safe calls.
     */
    private var onStoryRefreshCallBack: ((Pair<BaseStory?, Boolean>) -> Unit)? = null
    private var onFeedItemRefreshCallBack: ((Pair<Any?, Boolean>) -> Unit)? = null
    /**
     * Save actions captured by showSaveOptionsSheet and cleared by hideSaveOptionsSheet, so they
     * stay alive only while the sheet is open.
     */
    private var onSaveMultiImage: (() -> Unit)? = null
    private var onSaveVideo: (() -> Unit)? = null
    /**
     * Timer for the COMPLETING phase of a local video save; the flag below stops repeated
     * completion events from restarting it.
     */
    private var localVideoSaveJob: Job? = null
    private var isLocalVideoSaveCompleting = false
    /**
     * makeSameLoadingJob only delays turning on operationInProgress, while makeSameJob does the
     * actual precheck, load or aggregation fetch; cancelMakeSame stops both.
     */
    private var makeSameLoadingJob: Job? = null
    private var makeSameJob: Job? = null
    /**
     * The dialog is shown only after a delay; isTraverseLoadingShown records whether
     * LoadingDialog.show actually ran, so hide is called only when it did.
     */
    private var traverseLoadingJob: Job? = null
    private var isTraverseLoadingShown = false
    /**
     * Guards against a second multi-image save starting while one is still running.
     */
    private var isSavingMultiImage = false

    /**
     * Use cases are built on first access, so a card that is never interacted with creates none of
     * them.
     */
    private val getFeedItemDetailUseCase by lazy { GetFeedItemDetailUseCase() }
    private val followUserUseCase by lazy { FollowUserUseCase() }
    private val selneTraUseCase by lazy { MakeSameStoryUseCase() }
    /**
     * Read in init, so this lookup runs as soon as the card's ViewModel is created.
     */
    private val globalStoryViewModel by lazy { GlobalViewModelStore.globalStoryViewModel() }
    private val processTemplateJumpUseCase by lazy { ProcessTemplateJumpUseCase() }
    private val getAggregationDetailUseCase by lazy { GetAggregationDetailUseCase() }
    private val recordStyleUseCase by lazy { RecordStyleUseCase() }
    private val getCharacterProfileUseCase by lazy { GetCharacterProfileUseCase() }
    private val startOnboardUseCase by lazy { StartOnboardUseCase() }
    private val precheckStoryUseCase by lazy { PrecheckStoryUseCase() }
    private val rewriteTraversePrecheckUseCase by lazy { RewriteTraversePrecheckUseCase() }
    private val feedItemMutationUseCase by lazy { FeedItemMutationUseCase() }
    val navigator: Navigator by inject()
    private val remixFeedEntryNavigator by lazy {
        RemixFeedEntryNavigator({ action -> navigator.navigate(action) })
    }
    val remixEntryHelper = RemixFeedEntryHelper()
    /**
     * A mutable copy that refresh callbacks replace through updateCharacterTraverseData; the
     * classic traverse entry and submit read this field, while the redesigned panel methods read
     * their storyFeedItem parameter instead.
     */
    private var characterTraverseData: CharacterTraverseData? = storyFeedItem.story.characterTraverseData
    /**
     * Both handlers receive viewModelScope, so their coroutines end when this ViewModel is
     * cleared.
     */
    private val feedItemLikeHandler by lazy {
        FeedItemLikeHandler(feedItemMutationUseCase, navigator, viewModelScope)
    }
    private val feedItemFollowHandler by lazy {
        FeedItemFollowHandler(followUserUseCase, navigator, viewModelScope)
    }
    /**
     * A registry snapshot for this story taken once; a non-null value means a save is already
     * running for it, possibly started from another card.
     */
    private val initialVideoSaveState by lazy { LocalVideoSaveRegistry.stateOf(storyFeedItem.story.storyId) }

    /**
     * A story without dynamicStatus starts at 0.
     */
    val dynamicStatus: MutableIntState = mutableIntStateOf(storyFeedItem.story.dynamicStatus ?: 0)
    val canModifyMusic = MutableStateFlow(storyFeedItem.story.music?.canModify == true)
    /**
     * Counters start from the story and are later overwritten by refresh callbacks, like callbacks
     * and successful shares.
     */
    private val _liked = MutableStateFlow(storyFeedItem.story.liked)
    val liked: StateFlow<Boolean> = _liked.asStateFlow()
    private val _likes = MutableStateFlow(storyFeedItem.story.likes)
    val likes: StateFlow<Int> = _likes.asStateFlow()
    private val _shares = MutableStateFlow(storyFeedItem.story.shares)
    val shares: StateFlow<Int> = _shares.asStateFlow()
    private val _comments = MutableStateFlow(storyFeedItem.story.comments)
    val comments: StateFlow<Int> = _comments.asStateFlow()
    private val _visibleType = MutableStateFlow(storyFeedItem.story.visibleType)
    val visibleType: StateFlow<Int> = _visibleType.asStateFlow()
    private val _isActionLoading = MutableStateFlow(false)
    val isActionLoading: StateFlow<Boolean> = _isActionLoading.asStateFlow()

    /**
     * For example, if the registry already holds a save for this story at progress 40, the card
     * starts as SAVING with progress 40; otherwise it starts IDLE at 0, and with no traverse data
     * the option list is empty.
     */
    private val _uiState = MutableStateFlow(
        StoryFeedCardUiState(
            inspireButton = resolveInspireButton(storyFeedItem.story),
            videoSaveState = if (initialVideoSaveState != null) LocalVideoSaveState.SAVING else LocalVideoSaveState.IDLE,
            videoSaveProgress = initialVideoSaveState?.progress ?: 0L,
            ocFullBodyUrl = storyFeedItem.story.characterTraverseData?.ocFullBodyUrl,
            ocThemeColor = storyFeedItem.story.characterTraverseData?.ocThemeColor,
            characterTraverseOptions = storyFeedItem.story.characterTraverseData
                ?.let { resolveCharacterTraverseOptions(it) }
                .orEmpty(),
        )
    )
    /**
     * The single source of UI state: every change goes through _uiState.update, which recomputes
     * from the latest value instead of a stale copy.
     */
    val uiState: StateFlow<StoryFeedCardUiState> = _uiState.asStateFlow()
    /**
     * Created on first access, using the story id both as the target id and as the last
     * constructor argument.
     */
    val commentViewModel by lazy {
        CommentViewModel(storyFeedItem.story.storyId, 1, storyFeedItem.story.storyId)
    }

    /**
     * Recomputed from storyFeedItem on every read rather than cached.
     */
    private val interactionTarget: FeedInteractionTarget
        get() = storyFeedItem.toFeedInteractionTarget()

    init {
        val storyId = storyFeedItem.story.storyId
        // Runs until the ViewModel is cleared; a completion for another story, or one arriving
        // while this card is already COMPLETING, is ignored.
        viewModelScope.launch {
            LocalVideoSaveRegistry.completedStoryIds.collect { completedStoryId ->
                if (completedStoryId == storyId && !isLocalVideoSaveCompleting) {
                    startLocalVideoSaveCompleting()
                }
            }
        }
        viewModelScope.launch {
            // Updates from the global story store for this id are pushed through the story refresh
            // wrapper with false as the second value, so the host sees them exactly like a local
            // refresh.
            globalStoryViewModel.storyUpdates.collect { story ->
                if (story.storyId == storyId) {
                    onStoryRefreshCallBack?.invoke(story to false)
                }
            }
        }
    }

    // The AI creator feed shows no inspire button.
    private fun resolveInspireButton(story: BaseStory): InspireButton? {
        if (source == FeedSource.AI_CREATOR) {
            return null
        }
        // A remix whose entry title cannot be resolved falls through to the template, style and
        // project type checks.
        if (story.isRemix) {
            val remixTitle = resolveRemixFeedEntryTitle(story)
            if (remixTitle != null) {
                return RemixInspireButton(remixTitle)
            }
        }
        if (story.isTemplate) {
            // A template without a copyData title uses the generic make-same string.
            val title = story.copyData?.title ?: ResourceUtils.getString(R.string.home_meme_make_same)
            return MakeSameInspireButton(title)
        }
        val quateVik = story.quateVik
        // The style button needs the style id, show name and icon all non-blank; missing any one
        // falls through to the project type branch.
        if (quateVik != null && !quateVik.style_id.isNullOrBlank() &&
            !quateVik.style_show_name.isNullOrBlank() && !quateVik.style_icon.isNullOrBlank()
        ) {
            val text = ResourceUtils.getString(R.string.home_chat_use_style_create, quateVik.style_show_name ?: "")
            return StyleInspireButton(text, quateVik)
        }
        // Remaining cases branch on projectType: TEXT and ONBOARD get their own buttons, and any
        // other value, including unknown ones, gets the photo button; each reads its label from
        // remote config group "ui" by key, passing a string resource alongside.
        return when (story.projectType) {
            ProjectType.TEXT.value -> TextInspireButton(
                RemoteConfig.getConfigString(
                    "ui",
                    "inspire_button_text_mode_text",
                    R.string.home_ai_text_only_starting_text
                )
            )

            ProjectType.ONBOARD.value -> OnboardInspireButton(
                RemoteConfig.getConfigString(
                    "ui",
                    "inspire_button_onboard_mode_text",
                    R.string.home_inspire_config_onboard_text
                )
            )

            else -> PhotoInspireButton(
                RemoteConfig.getConfigString(
                    "ui",
                    "inspire_button_photo_mode_text",
                    R.string.home_config_photo_hint
                )
            )
        }
    }

    /**
     * Ends the COMPLETING phase and then re-reads the registry, so a save started again in the
     * meantime shows as SAVING with its progress instead of IDLE.
     */
    private fun clearLocalVideoSaveState() {
        localVideoSaveJob?.cancel()
        localVideoSaveJob = null
        isLocalVideoSaveCompleting = false
        val saveState = LocalVideoSaveRegistry.stateOf(storyFeedItem.story.storyId)
        _uiState.update {
            if (saveState != null) {
                it.copy(videoSaveState = LocalVideoSaveState.SAVING, videoSaveProgress = saveState.progress)
            } else {
                it.copy(videoSaveState = LocalVideoSaveState.IDLE, videoSaveProgress = 0L)
            }
        }
    }

    /**
     * Cancels any earlier timer before starting a new one, so only one COMPLETING countdown is
     * ever live; the progress is reset to 0 for that phase.
     */
    private fun startLocalVideoSaveCompleting() {
        localVideoSaveJob?.cancel()
        isLocalVideoSaveCompleting = true
        _uiState.update { it.copy(videoSaveState = LocalVideoSaveState.COMPLETING, videoSaveProgress = 0L) }
        localVideoSaveJob = viewModelScope.launch {
            // After the registry's completion duration the state falls back through
            // clearLocalVideoSaveState, which also clears the flag.
            delay(LocalVideoSaveRegistry.COMPLETING_DURATION_MS)
            clearLocalVideoSaveState()
        }
    }

    /**
     * Called from inside the makeSameJob coroutine, but it replaces makeSameJob with its own
     * launch, so cancelMakeSame stops the aggregation fetch rather than the finished outer
     * coroutine.
     */
    private fun handleInspirationNavigation(
        source: String,
        sourcePageName: String,
        sourceExtras: Map<String, Any?>,
        aggregationId: String,
        playId: String?,
    ) {
        // The extras value has to be a String or null for this cast; any other type makes it
        // throw.
        val rootId = sourceExtras["inspiration_aggregation_root_id"] as String?
        // Already inside the same aggregation: just go back to it.
        if (sourcePageName == "inspiration_aggregation" && !rootId.isNullOrEmpty() && rootId == aggregationId) {
            hideMakeSameLoading()
            navigator.navigate(PopBackAction)
            return
        }
        // The loading flag is cleared once the fetch returns; a null detail ends the flow without
        // navigating or showing a message.
        makeSameJob = viewModelScope.launch {
            val detail = getAggregationDetailUseCase.load(aggregationId)
            hideMakeSameLoading()
            if (detail != null) {
                navigator.navigate(NavigationEvent.InspirationAggregation(detail, source, playId, sourcePageName))
            }
        }
    }

    private fun handleMakeSameNavigation(
        source: String,
        makeSameData: MakeSameData,
        entryType: String,
        enterFrom: String?,
    ) {
        // Without templateInfo a new one is built from templateId alone; the copy then always
        // overrides type, title, cover, video flag and music id, but keeps the existing prompt,
        // media list and quateVik wherever makeSameData has null for them.
        val templateInfo = makeSameData.templateInfo ?: TemplateInfo(templateId = makeSameData.templateId)
        val updatedTemplateInfo = templateInfo.copy(
            templateType = makeSameData.templateType,
            title = makeSameData.title,
            prompt = makeSameData.prompt ?: templateInfo.prompt,
            mediaList = makeSameData.mediaList ?: templateInfo.mediaList,
            quateVik = makeSameData.quateVik ?: templateInfo.quateVik,
            coverUrl = makeSameData.coverUrl,
            isVideo = makeSameData.isVideo,
            musicId = makeSameData.musicId,
        )
        val story = storyFeedItem.story
        // Tracking links the template jump to this card's request id and story id.
        val trackParams = TemplateTrackParams(
            enterFrom = enterFrom,
            reqId = storyFeedItem.reqId,
            groupId = story.storyId,
        )
        // Always sent with a null draft id, using the story's projectId and the remix flag from
        // makeSameData.
        processTemplateJumpUseCase.process(
            TemplateJumpRequest(
                source,
                trackParams,
                updatedTemplateInfo,
                entryType,
                story.projectId,
                draftId = null,
                fromRemix = makeSameData.fromRemix,
            )
        )
    }

    /**
     * Shows the toast only when the feed source is known and is not HOME; a null source shows
     * nothing.
     */
    private fun maybeShowNonHomeGeneratingToast() {
        val source = source
        if (source != null && source != FeedSource.HOME) {
            ToastUtils.shortToast(ResourceUtils.getString(R.string.home_character_traverse_generating_in_draft))
        }
    }

    /**
     * Fired only after a successful precheck; copy_type marks it as a traverse generation, and
     * source_group_id is the traversed story, not necessarily this card's story.
     */
    private fun reportCharacterTraverseGenerateStart(
        localProjectId: String,
        projectId: String,
        traverseMode: String,
        traversedStoryId: String,
    ) {
        TrackEvent.create("creator_basic_group_generate_start").apply {
            putString("project_id", projectId)
            putString("local_project_id", localProjectId)
            putNumber("copy_type", PatternType.TRAVERSE.value)
            putString("source_group_id", traversedStoryId)
            putString("traverse_mode", traverseMode)
        }.report()
    }

    /**
     * Fired only when the precheck returns an error name; project_type is always TEXT and has_oc
     * is always true here, whatever the story holds.
     */
    private fun reportCharacterTraversePrecheckResult(
        localProjectId: String,
        projectId: String,
        traverseMode: String,
        errorName: String,
        postscriptLength: Int,
        traversedStoryId: String,
    ) {
        val projectType = ProjectType.TEXT.value
        TrackEvent.create("traverse_precheck_result").apply {
            putString("local_project_id", localProjectId)
            putString("project_id", projectId)
            putNumber("project_type", projectType)
            putString("group_id", storyFeedItem.story.storyId)
            putString("author_id", storyFeedItem.story.creator?.userId)
            putString("traversed_story_id", traversedStoryId)
            putString("traverse_mode", traverseMode)
            putString("error_name", errorName)
            putBoolean("has_oc", true)
            putNumber("postscript_length", postscriptLength)
        }.report()
    }

    /**
     * Aggregation is skipped when either the source or the page name is in the excluded set; for
     * example, source "feed" with page "topic" returns false, so the click goes on to precheck and
     * make-same.
     */
    private fun shouldNavigateToAggregation(source: String, sourcePageName: String): Boolean {
        if (source == "post_play_overlay" || source == "comment_panel") {
            return false
        }
        return when (sourcePageName) {
            "comment_panel", "topic", "topic_detail" -> false
            else -> true
        }
    }

    /**
     * One-click and recommended entries submit as soon as the profile check passes; default and
     * postscript entries only reach the ready state and wait for a later submitCharacterTraverse
     * call.
     */
    private fun shouldSubmitDirectly(entryIntent: TraverseEntryIntent): Boolean {
        return entryIntent == OneClickEntryIntent || entryIntent is RecommendedEntryIntent
    }

    /**
     * If hideTraverseLoading runs within SHOW_DELAY_MS, the job is cancelled and the dialog never
     * appears, which avoids a flash for fast prechecks.
     */
    private fun showTraverseLoadingDelayed() {
        traverseLoadingJob?.cancel()
        traverseLoadingJob = viewModelScope.launch {
            delay(LoadingDialog.SHOW_DELAY_MS)
            isTraverseLoadingShown = true
            LoadingDialog.show()
        }
    }

    /**
     * Reached when the user has no character profile: a successful onboarding start navigates with
     * a welcome text, and a failure shows the returned message as a toast.
     */
    private suspend fun startCharacterTraverseBraroTia() {
        when (val result = startOnboardUseCase.start(OnboardScene.TRAVERSE)) {
            is StartOnboardUseCase.Result.Success -> {
                val welcomeText = ResourceUtils.getString(R.string.home_character_traverse_login_boarding_welcome)
                navigator.navigate(
                    NavigationEvent.BraroTia(
                        "character_traverse",
                        "traverse_no_character",
                        welcomeText = welcomeText,
                    )
                )
            }

            is StartOnboardUseCase.Result.Failure -> ToastUtils.shortToast(result.message)
        }
    }

    /**
     * Must be called before refreshes can reach the host: both wrappers first copy counters and
     * traverse data from the new story into local state, then forward to the host callbacks.
     */
    fun initialCallBack(
        onFeedItemRefresh: ((Pair<Any?, Boolean>) -> Unit)?,
        onStoryRefresh: ((Pair<BaseStory?, Boolean>) -> Unit)?,
    ) {
        // A non-null story is also wrapped into a FeedCardItem copy of this card for the feed-item
        // host; a null story still forwards null with the flag, so the host can react to the flag
        // alone.
        onStoryRefreshCallBack = { pair ->
            val story = pair.first
            if (story != null) {
                _likes.update { story.likes }
                _shares.update { story.shares }
                _comments.update { story.comments }
                _visibleType.update { story.visibleType }
                updateCharacterTraverseData(story.characterTraverseData)
            }
            val feedItem = pair.first?.let { FeedCardItem(storyFeedItem.copy(story = it)) }
            onFeedItemRefresh?.invoke(feedItem to pair.second)
            onStoryRefresh?.invoke(pair)
        }
        // Only a FeedCardItem yields a story; for example, a pair of some other object and false
        // reaches onFeedItemRefresh only, while the story host is called when a story was found or
        // the flag is true.
        onFeedItemRefreshCallBack = { pair ->
            val story = (pair.first as? FeedCardItem)?.item?.story
            if (story != null) {
                _likes.update { story.likes }
                _shares.update { story.shares }
                _comments.update { story.comments }
                _visibleType.update { story.visibleType }
                updateCharacterTraverseData(story.characterTraverseData)
            }
            onFeedItemRefresh?.invoke(pair)
            if ((story != null || pair.second) && onStoryRefresh != null) {
                onStoryRefresh.invoke(story to pair.second)
            }
        }
    }

    /**
     * Follow changes are pushed as a story copy whose creator has the new isFollowing value,
     * through the same refresh chain as other updates.
     */
    private fun onCreatorFollowed(story: BaseStory, creator: BaseUserInfo) {
        onStoryRefreshCallBack?.invoke(story.copy(creator = creator.copy(isFollowing = true)) to false)
    }

    private fun onCreatorUnfollowed(story: BaseStory, creator: BaseUserInfo) {
        onStoryRefreshCallBack?.invoke(story.copy(creator = creator.copy(isFollowing = false)) to false)
    }

    /**
     * The new count is the current local value plus one, and the listener receives that same
     * number, so local and host counts match.
     */
    private fun onShareSucceeded(channel: Int) {
        val shareCount = _shares.value + 1
        val target = storyFeedItem.toFeedInteractionTarget()
        _shares.update { shareCount }
        interactionListener?.onShareCountChanged(target.type, shareCount, target.id)
    }

    /**
     * Only forwards the two save actions to the options sheet.
     */
    private fun onSaveRequested(story: BaseStory, onSaveMultiImage: () -> Unit, onSaveVideo: () -> Unit) {
        showSaveOptionsSheet(onSaveMultiImage, onSaveVideo)
    }

    private fun onSaveMultiImageClicked() {
        // A tap during a running multi-image save shows a processing toast instead of starting a
        // second one; the flag is cleared in finally, so a thrown error does not leave it stuck.
        if (isSavingMultiImage) {
            ToastUtils.shortToast(ResourceUtils.getString(R.string.home_feed_operation_processing))
        } else {
            isSavingMultiImage = true
            viewModelScope.launch {
                try {
                    onSaveMultiImage?.invoke()
                } finally {
                    isSavingMultiImage = false
                }
            }
        }
    }

    private fun onShareExtraActionClicked() {
        onShareExtraAction?.invoke()
    }

    /**
     * Reporting needs an account: logged-in users get the report dialog through share dialog
     * state, and others go to login with the "report" entrance.
     */
    private fun onReportClicked(currentPage: String) {
        if (AccountManager.isLoggedIn()) {
            showReportDialog()
        } else {
            navigateToLogin(currentPage, "report")
        }
    }

    /**
     * Null values such as a missing author or play id stay in the map as null entries rather than
     * being dropped.
     */
    fun buildReportParams(currentPage: String?, fromPage: String?, playId: String?): Map<String, Any?> {
        val story = storyFeedItem.story
        return mapOf(
            "group_id" to story.storyId,
            "author_id" to story.creator?.userId,
            "req_id" to storyFeedItem.reqId,
            "current_page" to currentPage,
            "from_page" to fromPage,
            "group_type" to story.projectType,
            "play_id" to playId,
        )
    }

    /**
     * Cancels any running load and also clears the loading flag, so nothing stays on screen after
     * a cancel.
     */
    fun cancelMakeSame() {
        makeSameJob?.cancel()
        makeSameJob = null
        hideMakeSameLoading()
    }

    /**
     * Shows at most one gesture guide: a card that is not selected hides any guide, the slide
     * guide takes priority until it has been shown, and the tap guide comes after it, only on the
     * HOME feed and only for stories with at least two images.
     */
    fun checkGuideDisplay(
        isCurSelected: Boolean,
        suppressSlideGuide: Boolean = false,
        canShowSlideGuide: Boolean = false,
    ) {
        Logger.d(
            TAG,
            "[GestureGuide] checkGuideDisplay called, isCurSelected: $isCurSelected, source: $source, suppressSlideGuide: $suppressSlideGuide"
        )
        if (!isCurSelected) {
            Logger.d(TAG, "[GestureGuide] Not current selected, hiding guide dialog")
            hideGuideDialog()
            return
        }
        val slideGuideShown = GestureGuideStore.isSlideGuideShown()
        Logger.d(TAG, "[GestureGuide] slide guide shown: $slideGuideShown")
        if (!slideGuideShown && !suppressSlideGuide) {
            // While the slide guide is still due and not suppressed, the caller's
            // canShowSlideGuide must allow it, or any guide is hidden and the tap guide is not
            // tried.
            if (!canShowSlideGuide) {
                hideGuideDialog()
                return
            }
            // Outside HOME the slide branch only logs and returns, leaving the current guide state
            // untouched.
            when (source) {
                FeedSource.HOME -> {
                    Logger.d(TAG, "[GestureGuide] Source eligible for slide guide, showing slide guide")
                    showGuideDialog(GuideType.SLIDE)
                }

                else -> Logger.d(TAG, "[GestureGuide] Source not eligible for slide guide: $source")
            }
            return
        }
        Logger.d(TAG, "[GestureGuide] Slide guide shown or suppressed, checking TAP guide")
        when (source) {
            FeedSource.HOME -> {
                val tapGuideShown = GestureGuideStore.isTapGuideShown()
                // For example, a home card with one image never gets the tap guide and falls
                // through to hideGuideDialog.
                val hasMultipleImages = storyFeedItem.story.images.size >= 2
                Logger.d(
                    TAG,
                    "[GestureGuide] TAP guide shown: $tapGuideShown, hasMultipleImages: $hasMultipleImages"
                )
                if (!tapGuideShown && hasMultipleImages) {
                    // The slide guide of this story is still on screen.
                    val currentDialog = GuideDialogManager.currentDialog()
                    if (currentDialog != null && currentDialog.guideType == GuideType.SLIDE &&
                        currentDialog.storyId == storyFeedItem.story.storyId
                    ) {
                        return
                    }
                    Logger.d(TAG, "[GestureGuide] Showing TAP guide for HOME source")
                    showGuideDialog(GuideType.TAP)
                    return
                }
                // Also reached when the story has fewer than two images, not only when the tap
                // guide was already shown.
                hideGuideDialog()
                Logger.d(TAG, "[GestureGuide] TAP guide already shown, skipping")
            }

            else -> Logger.d(TAG, "[GestureGuide] Source not eligible for TAP guide: $source")
        }
    }

    /**
     * Leaves traverseEntryContext and the postscript fields in uiState untouched.
     */
    fun resetTraverseSelection() {
        traverseLocalProjectId = null
        recommendedOptionText = null
        recommendedOptionIndex = null
        traverseInputMode = null
    }

    /**
     * Nulling the field after release means a second call does nothing.
     */
    fun releaseRoleLibrarySession() {
        roleLibrarySession?.release()
        roleLibrarySession = null
    }

    /**
     * The getters read the live flow values on each call, and the setter writes liked and likes
     * together, so the handler can update both at once and roll them back.
     */
    fun createLikeCallbacks(currentPage: String): LikeCallbacks {
        return LikeCallbacks(
            { storyFeedItem.toFeedInteractionTarget() },
            { _liked.value },
            { _likes.value },
            { _comments.value },
            { isLiked: Boolean, likeCount: Int ->
                _liked.update { isLiked }
                _likes.update { likeCount }
            },
            onLikeResult = { target: FeedInteractionTarget, isLiked: Boolean ->
                interactionListener?.onLikeChanged(target.type, target.id, isLiked)
                EventBus.post(FeedEvents.LikeChanged(target.id, isLiked))
                if (target.type == 1 && isLiked) {
                    val activity = BaseApplication.topActivity()
                    if (activity != null) {
                        LikePushGuide.onLiked(
                            activity,
                            storyFeedItem.story.storyId,
                            storyFeedItem.story.creator?.userId ?: "",
                            currentPage
                        )
                    }
                }
            },
        )
    }

    /**
     * Cancels a pending delayed show as well, so operationInProgress cannot turn on after this
     * call.
     */
    fun hideMakeSameLoading() {
        makeSameLoadingJob?.cancel()
        makeSameLoadingJob = null
        _uiState.update { it.copy(operationInProgress = false) }
    }

    /**
     * Writes only when the tip is currently shown.
     */
    fun dismissTraverseEntryTip() {
        if (_uiState.value.showTraverseEntryTip) {
            _uiState.update { it.copy(showTraverseEntryTip = false) }
        }
    }

    /**
     * Cancelling the job first stops a delayed show from firing; the dialog is hidden only if this
     * ViewModel actually showed it.
     */
    fun hideTraverseLoading() {
        traverseLoadingJob?.cancel()
        traverseLoadingJob = null
        if (isTraverseLoadingShown) {
            isTraverseLoadingShown = false
            LoadingDialog.hide()
        }
    }

    /**
     * Does nothing when the story has no creator id.
     */
    fun onAuthorClicked(source: String) {
        val story = storyFeedItem.story
        val userId = story.creator?.userId ?: return
        interactionListener?.onUserClick(
            UserInitParam(
                source = source,
                targetUserId = userId,
                storyId = story.storyId,
                authorId = story.creator?.userId,
                reqId = storyFeedItem.reqId,
            )
        )
    }

    /**
     * Both like entry points build a fresh LikeCallbacks; handleLikeClicked takes a separate page
     * name, while performLike reuses currentPageName in that slot.
     */
    fun handleLikeClicked(
        currentPageName: String,
        fromPageName: String,
        pageName: String,
        source: LikeSource = LikeSource.SINGLE_CLICK,
    ) {
        feedItemLikeHandler.handleLikeClick(
            LikeParams(currentPageName, fromPageName, pageName, source, reportExtra),
            createLikeCallbacks(currentPageName)
        )
    }

    fun performLike(currentPageName: String, fromPageName: String, source: LikeSource = LikeSource.SINGLE_CLICK) {
        feedItemLikeHandler.performLike(
            LikeParams(currentPageName, fromPageName, currentPageName, source, reportExtra),
            createLikeCallbacks(currentPageName)
        )
    }

    /**
     * A missing character profile starts onboarding instead; otherwise the state becomes ready,
     * and one-click or recommended intents submit right away.
     */
    fun handleLoggedInCharacterTraverseEntry(entryIntent: TraverseEntryIntent = DefaultEntryIntent) {
        viewModelScope.launch {
            val profile = getCharacterProfileUseCase.load()
            if (profile == null) {
                startCharacterTraverseBraroTia()
                return@launch
            }
            _uiState.update { it.copy(characterTraverseState = TraverseReadyState) }
            if (shouldSubmitDirectly(entryIntent)) {
                submitCharacterTraverse()
            }
        }
    }

    /**
     * Any earlier make-same run is cancelled first, then the loading flag is scheduled to turn on
     * only if the work outlasts SHOW_DELAY_MS; every exit path below hides it again.
     */
    fun handleMakeSameClick(
        source: String,
        sourceExtras: Map<String, Any?>,
        sourcePageName: String,
        inspirationId: String?,
        playId: String?,
        requestId: String?,
        enterFrom: String?,
        entryType: String = "inspiration_anchor",
    ) {
        cancelMakeSame()
        makeSameLoadingJob?.cancel()
        makeSameLoadingJob = viewModelScope.launch {
            delay(LoadingDialog.SHOW_DELAY_MS)
            _uiState.update { it.copy(operationInProgress = true) }
        }
        makeSameJob = viewModelScope.launch {
            val story = storyFeedItem.story
            // The aggregation path needs a non-null inspiration id and a source and page that
            // allow it; it then skips the precheck and template load entirely.
            if (inspirationId != null && shouldNavigateToAggregation(source, sourcePageName)) {
                handleInspirationNavigation(source, sourcePageName, sourceExtras, inspirationId, playId)
                return@launch
            }
            // A failed precheck ends the flow silently, apart from clearing the loading flag.
            if (!precheckStoryUseCase.precheck(story.storyId, requestId)) {
                hideMakeSameLoading()
                return@launch
            }
            // A null result ends the flow without navigation.
            val makeSameData = selneTraUseCase.load(story.storyId)
            hideMakeSameLoading()
            if (makeSameData != null) {
                handleMakeSameNavigation(source, makeSameData, entryType, enterFrom)
            }
        }
    }

    /**
     * Every share, report, delete and visibility sheet toggle below goes through this transform on
     * the nested ShareDialogState.
     */
    private fun updateShareDialogState(transform: (ShareDialogState) -> ShareDialogState) {
        _uiState.update { it.copy(shareDialogState = transform(it.shareDialogState)) }
    }

    fun hideShareDialog() {
        // The share dialog is hidden by clearing its channel list rather than by a boolean.
        updateShareDialogState { it.copy(shareChannels = null) }
    }

    fun showReportDialog() {
        updateShareDialogState { it.copy(showReportDialog = true) }
    }

    fun hideReportDialog() {
        updateShareDialogState { it.copy(showReportDialog = false) }
    }

    fun showDeleteConfirm() {
        updateShareDialogState { it.copy(showDeleteConfirm = true) }
    }

    fun hideDeleteConfirm() {
        updateShareDialogState { it.copy(showDeleteConfirm = false) }
    }

    fun showVisibilitySettingsSheet() {
        updateShareDialogState { it.copy(showVisibilitySettings = true) }
    }

    fun hideVisibilitySettingsSheet() {
        updateShareDialogState { it.copy(showVisibilitySettings = false) }
    }

    /**
     * Removes the queued dialog before forgetting its id, then resets the visible guide type to
     * NONE.
     */
    fun hideGuideDialog() {
        val dialogId = guideDialogId
        if (dialogId != null) {
            DialogQueue.remove(dialogId)
        }
        guideDialogId = null
        _uiState.update { it.copy(showGuideDialog = false, guideType = GuideType.NONE) }
    }

    /**
     * The callbacks must be stored before the sheet is shown, because the sheet's actions invoke
     * the stored fields.
     */
    fun showSaveOptionsSheet(onSaveMultiImage: () -> Unit, onSaveVideo: () -> Unit) {
        this.onSaveMultiImage = onSaveMultiImage
        this.onSaveVideo = onSaveVideo
        _uiState.update { it.copy(showSaveOptionsSheet = true) }
    }

    fun hideSaveOptionsSheet() {
        _uiState.update { it.copy(showSaveOptionsSheet = false) }
        onSaveMultiImage = null
        onSaveVideo = null
    }

    /**
     * Shows the applied toast, records the style id, then navigates with a custom entrance built
     * from "copy_project_style".
     */
    fun onUseStyleClicked(source: String, styleInfo: QuateVikItem) {
        ToastUtils.shortToast(
            ResourceUtils.getString(R.string.home_feed_style_applied, styleInfo.style_show_name ?: "")
        )
        recordStyleUseCase.recordStyle(styleInfo.style_id)
        navigator.navigate(
            NavigationEvent.ZendaRio(
                source,
                "copy_project_style".createCustomEntranceInfo(),
                styleInfo.style_id
            )
        )
    }

    fun navigateToLogin(source: String, loginEntrance: String) {
        navigator.navigate(LoginRequest(source, loginEntrance).toNavigationAction())
    }

    /**
     * After a successful login the same entry intent is replayed; it was already prepared by the
     * caller before login started.
     */
    private fun navigateToLoginForCharacterTraverse(
        source: String,
        entryIntent: TraverseEntryIntent = DefaultEntryIntent,
    ) {
        navigator.navigate(
            LoginRequest(
                source,
                "character_traverse",
                onResult = { loggedIn: Boolean, _: Boolean ->
                    if (loggedIn) {
                        handleLoggedInCharacterTraverseEntry(entryIntent)
                    }
                },
            ).toNavigationAction()
        )
    }

    /**
     * Runs in order: validate the intent, store the entry context, report the click when traverse
     * data exists, dismiss the tip, then log in or continue; an invalid recommended option stops
     * before anything is reported.
     */
    fun onCharacterTraverseEntryClicked(
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
        entryIntent: TraverseEntryIntent = DefaultEntryIntent,
        entryType: String = "player_icon",
        clickName: String = "entry_icon",
    ) {
        if (!prepareTraverseEntryIntent(entryIntent)) {
            return
        }
        traverseEntryContext = TraverseEntryContext(currentPage, fromPage, playId)
        val data = characterTraverseData
        if (data != null) {
            // Whether a character exists comes from a non-blank full-body URL; without one,
            // toTraverseMode reports "no_character".
            val hasCharacter = !data.ocFullBodyUrl.isNullOrBlank()
            val inputMode = traverseInputMode
            val traverseMode = toTraverseMode(data, hasCharacter, inputMode)
            // A null or blank traversed story id falls back to this card's own story id.
            val traversedStoryId = data.traversedStoryId?.takeUnless { it.isBlank() }
                ?: storyFeedItem.story.storyId
            // The option index is reported only for the recommended mode and is null otherwise.
            val optionIndex = if (inputMode == TraverseInputMode.RECOMMENDED) recommendedOptionIndex else null
            TraverseReporter.reportEntryClick(
                storyFeedItem,
                currentPage,
                fromPage,
                playId,
                playDurationMs,
                traverseMode,
                hasCharacter,
                traversedStoryId,
                entryType,
                clickName,
                optionIndex
            )
        }
        dismissTraverseEntryTip()
        if (!AccountManager.isLoggedIn()) {
            navigateToLoginForCharacterTraverse(currentPage, entryIntent)
            return
        }
        handleLoggedInCharacterTraverseEntry(entryIntent)
    }

    fun onGuideDialogDismissed() {
        guideDialogId = null
        _uiState.update { it.copy(showGuideDialog = false, guideType = GuideType.NONE) }
    }

    /**
     * A fixed shortcut that opens the redesigned flow from the feed's right-side entry with the
     * default action.
     */
    fun onFeedRightTraverseEntryClicked(
        storyFeedItem: StoryFeedCardItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
    ) {
        onRedesignedTraverseEntryClicked(
            storyFeedItem,
            currentPage,
            fromPage,
            playId,
            playDurationMs,
            TraverseEntrySource.FeedRight,
            DefaultEntryAction,
        )
    }

    /**
     * Does nothing unless the redesigned traverse feature is enabled; the click is tracked only
     * when a click name exists for the action and source and the play id is non-blank.
     */
    fun onRedesignedTraverseEntryClicked(
        storyFeedItem: StoryFeedCardItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
        entrySource: TraverseEntrySource,
        entryAction: TraverseEntryAction,
        selectedRoles: List<TraverseRole> = emptyList(),
    ) {
        if (!HomeFeatureConfig.isRedesignedTraverseEnabled()) {
            return
        }
        // Uses the parameter item, not this card's field, with the same blank-or-null fallback to
        // its own story id.
        val traversedStoryId = storyFeedItem.story.characterTraverseData?.traversedStoryId
            ?.takeUnless { it.isBlank() }
            ?: storyFeedItem.story.storyId
        val clickName = entryClickName(entryAction, entrySource)
        if (clickName != null) {
            val entryType = entryType(entrySource)
            val trackedPlayId = playId?.takeUnless { it.isBlank() }
            if (trackedPlayId != null) {
                TrackEvent.create("traverse_entry_click").apply {
                    putAll(
                        TraversePanelTracker.commonParams(
                            storyFeedItem,
                            currentPage,
                            fromPage,
                            trackedPlayId,
                            traversedStoryId
                        )
                    )
                    putString("entry_type", entryType)
                    putString("click_name", clickName)
                    putNumber("play_duration_ms", playDurationMs)
                }.report()
            }
        }
        dismissTraverseEntryTip()
        // Copied so that later changes to the caller's list do not affect the roles replayed after
        // login.
        val roles = selectedRoles.toList()
        if (!AccountManager.isLoggedIn()) {
            navigateToLoginForRedesignedTraverse(
                storyFeedItem,
                currentPage,
                fromPage,
                playId,
                entrySource,
                entryAction,
                roles
            )
            return
        }
        openRedesignedTraversePanel(storyFeedItem, currentPage, fromPage, playId, entrySource, entryAction, roles)
    }

    /**
     * Captures every argument so the panel opens with the same state once login succeeds; a
     * cancelled login opens nothing.
     */
    private fun navigateToLoginForRedesignedTraverse(
        storyFeedItem: StoryFeedCardItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        entrySource: TraverseEntrySource,
        entryAction: TraverseEntryAction,
        selectedRoles: List<TraverseRole>,
    ) {
        navigator.navigate(
            LoginRequest(
                currentPage,
                "character_traverse",
                onResult = { loggedIn: Boolean, _: Boolean ->
                    if (loggedIn) {
                        openRedesignedTraversePanel(
                            storyFeedItem,
                            currentPage,
                            fromPage,
                            playId,
                            entrySource,
                            entryAction,
                            selectedRoles
                        )
                    }
                },
            ).toNavigationAction()
        )
    }

    /**
     * The role library exit report and the session release happen even when the panel then stays
     * open because it is not READY.
     */
    fun closeRedesignedTraversePanel() {
        reportRoleLibraryExit()
        releaseRoleLibrarySession()
        val panel = _uiState.value.redesignedTraversePanel ?: return
        val content = panel.content
        // A panel that is not ready (e.g. submitting) stays open.
        if (content.status != TraversePanelStatus.READY) {
            return
        }
        // A cancel is reported only for a panel whose show was reported and that was never
        // submitted.
        if (panel.hasReportedPanelShow && !panel.isSubmitted) {
            TraversePanelTracker.reportPanelCancel(panel.trackingParams, content.toTrackingSnapshot())
        }
        resetTraverseSelection()
        // Removes the panel only if it is still the same instance, so a panel opened in the
        // meantime is not closed.
        _uiState.update {
            if (it.redesignedTraversePanel === panel) it.copy(redesignedTraversePanel = null) else it
        }
    }

    fun openRedesignedTraversePanel(
        storyFeedItem: StoryFeedCardItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        entrySource: TraverseEntrySource,
        entryAction: TraverseEntryAction,
        selectedRoles: List<TraverseRole>,
    ) {
        // Returns without opening when the source and action have no panel entry source.
        val panelEntrySource = panelEntrySourceFor(entrySource, entryAction) ?: return
        val story = storyFeedItem.story
        val selection = TraverseSelection.from(story, selectedRoles)
        // Each opening gets a fresh local project id for tracking.
        val localProjectId = UUID.randomUUID().toString()
        val traversedStoryId = selection.traversedStoryId()
        val trackingParams = TraversePanelTrackingParams(
            story.storyId,
            story.creator?.userId,
            storyFeedItem.reqId,
            currentPage,
            fromPage,
            story.projectType,
            playId ?: "",
            traversedStoryId,
            localProjectId,
            entrySource,
            panelEntrySource
        )
        // Appending a role is refused at the limit; for example, with a limit of 3 and 3 roles
        // already selected, the user gets the max-count toast and no panel opens.
        val isAppendRole = entryAction is RoleEntryAction && entryAction.target == AppendRoleTarget
        if (isAppendRole) {
            val selectedCount = selection.selectedRoles.size
            val maxCount = TraverseLimits.maxSelectableCharacterCount()
            if (selectedCount >= maxCount) {
                ToastUtils.shortToast(
                    ResourceUtils.getString(R.string.home_character_select_max_count_toast, maxCount)
                )
                return
            }
        }
        // A new panel always starts with a cleared selection and an empty, collapsed, unfocused
        // postscript.
        resetTraverseSelection()
        _uiState.update {
            it.copy(
                postscriptText = "",
                isPostscriptExpanded = false,
                hasPostscriptFocus = false,
                showTraverseOptions = false,
                redesignedTraversePanel = RedesignedTraversePanelState.create(
                    selection,
                    trackingParams,
                    entryAction,
                    isAppendRole
                ),
            )
        }
    }

    /**
     * A null result from the transform removes the panel; when no panel exists, the state is left
     * unchanged.
     */
    private fun updateRedesignedTraversePanel(
        transform: (RedesignedTraversePanelState) -> RedesignedTraversePanelState?,
    ) {
        _uiState.update { state ->
            val panel = state.redesignedTraversePanel
            if (panel != null) state.copy(redesignedTraversePanel = transform(panel)) else state
        }
    }

    fun openRedesignedTraverseRolePicker(request: RolePickerRequest, fromEndCard: Boolean = false) {
        // Any open library session is released before a new picker is requested.
        releaseRoleLibrarySession()
        updateRedesignedTraversePanel { it.openRolePicker(request, fromEndCard) }
    }

    /**
     * Clears the one-shot focus request once the UI has acted on it.
     */
    fun consumeRedesignedTraverseDescriptionFocus() {
        updateRedesignedTraversePanel {
            if (!it.requestDescriptionFocus) it else it.copy(requestDescriptionFocus = false)
        }
    }

    fun onRedesignedTraverseDeleteAddedRoleClicked(index: Int) {
        updateRedesignedTraversePanel {
            val content = it.content
            val addedRoles = content.addedRoles
            // Deletion works only in the READY state, with no picker open and an index in range;
            // for example, with two added roles an index of 2 changes nothing.
            if (content.status == TraversePanelStatus.READY && it.rolePicker == null &&
                index >= 0 && index < addedRoles.size
            ) {
                require(index >= 0 && index < addedRoles.size) { "Added role index is out of bounds: $index" }
                val roles = addedRoles.toMutableList()
                roles.removeAt(index)
                it.copy(content = content.copy(addedRoles = roles))
            } else {
                it
            }
        }
    }

    fun onRedesignedTraverseDescriptionChanged(text: String) {
        updateRedesignedTraversePanel {
            val content = it.content
            if (content.status != TraversePanelStatus.READY) {
                it
            } else {
                // Ignored unless READY; longer input is cut to its first 1500 characters.
                it.copy(content = content.copy(description = text.take(1500)))
            }
        }
    }

    fun onRedesignedTraversePanelVisible(panel: RedesignedTraversePanelState) {
        // Marks the show as reported only for the exact panel instance passed in, and only once.
        updateRedesignedTraversePanel { current ->
            when {
                current !== panel -> current
                current.hasReportedPanelShow -> current
                else -> current.copy(hasReportedPanelShow = true)
            }
        }
    }

    fun onRedesignedTraverseRoleCreated(role: TraverseRole) {
        updateRedesignedTraversePanel {
            val createdRoleIds = it.createdRoleIds
            val characterId = role.effectiveCharacterId
            // Roles without an effective character id, and ids already recorded, leave the set
            // unchanged.
            if (characterId == null || createdRoleIds.contains(characterId)) {
                it
            } else {
                it.copy(createdRoleIds = createdRoleIds + characterId)
            }
        }
    }

    fun onRedesignedTraverseRoleLibraryDiagnosticEvent(
        panel: RedesignedTraversePanelState,
        event: RoleLibraryDiagnosticEvent,
    ) {
        // Diagnostics are added only to the panel they came from; any other event hides the role
        // library for that panel's picker if it is visible.
        when (event) {
            is RoleLibraryDiagnostic -> updateRedesignedTraversePanel { current ->
                if (current !== panel) current else current.withDiagnostic(event.payload)
            }

            else -> updateRedesignedTraversePanel { current ->
                val rolePicker = current.rolePicker
                when {
                    current !== panel -> current
                    rolePicker == null || !rolePicker.isLibraryVisible -> current
                    else -> current.copy(rolePicker = rolePicker.copy(isLibraryVisible = false))
                }
            }
        }
    }

    fun onRedesignedTraverseRolePickerDismiss() {
        updateRedesignedTraversePanel {
            val rolePicker = it.rolePicker
            when {
                rolePicker == null -> it
                // A picker opened from the end card closes the whole panel.
                rolePicker.source == RolePickerSource.EndCard -> null
                else -> it.copy(rolePicker = null)
            }
        }
    }

    fun onRedesignedTraverseRolePickerDismissStarted() {
        // Only an end-card picker gets the dismissing mark, and only once.
        updateRedesignedTraversePanel {
            val rolePicker = it.rolePicker
            if (rolePicker == null || rolePicker.source != RolePickerSource.EndCard || rolePicker.isDismissing) {
                it
            } else {
                it.copy(rolePicker = rolePicker.copy(isDismissing = true))
            }
        }
    }

    fun reportRoleLibraryExit() {
        val panel = _uiState.value.redesignedTraversePanel ?: return
        val rolePicker = panel.rolePicker
        // A leave event with reason "exit" is sent only while the library is visible.
        if (rolePicker != null && rolePicker.isLibraryVisible) {
            TraversePanelTracker.reportRoleLibraryLeave(
                panel.trackingParams,
                trackingSourceEntryType(rolePicker.entrySource),
                trackingSource(rolePicker.source),
                rolePicker.sessionId,
                "exit"
            )
        }
    }

    fun reportRedesignedTraversePanelClick(clickName: String) {
        // Panel click reports carry a snapshot of the panel content at click time.
        val panel = _uiState.value.redesignedTraversePanel ?: return
        TraversePanelTracker.reportPanelClick(panel.trackingParams, clickName, panel.content.toTrackingSnapshot())
    }

    fun reportRoleLibraryClick(clickName: String) {
        val panel = _uiState.value.redesignedTraversePanel ?: return
        // Library clicks are reported only while the library is visible.
        val rolePicker = panel.rolePicker?.takeIf { it.isLibraryVisible } ?: return
        TraversePanelTracker.reportRoleLibraryClick(
            panel.trackingParams,
            trackingSourceEntryType(rolePicker.entrySource),
            trackingSource(rolePicker.source),
            rolePicker.sessionId,
            clickName
        )
    }

    /**
     * Returns false only for a recommended option that fails validation, after clearing the
     * selection; any other intent clears the recommended values, sets the mode and returns true.
     */
    fun prepareTraverseEntryIntent(entryIntent: TraverseEntryIntent): Boolean {
        if (entryIntent is RecommendedEntryIntent) {
            val option = entryIntent.option
            if (!isValidRecommendedOption(option)) {
                resetTraverseSelection()
                return false
            }
            // The trimmed text is stored, so surrounding whitespace never reaches the precheck or
            // the postscript length.
            recommendedOptionText = option.text.trim()
            recommendedOptionIndex = option.index
            traverseInputMode = TraverseInputMode.RECOMMENDED
            return true
        }
        recommendedOptionText = null
        recommendedOptionIndex = null
        traverseInputMode = when (entryIntent) {
            PostscriptEntryIntent -> TraverseInputMode.POSTSCRIPT
            OneClickEntryIntent -> TraverseInputMode.ONE_CLICK
            is RecommendedEntryIntent -> TraverseInputMode.RECOMMENDED
            // The default intent leaves the mode null so that submit infers it.
            DefaultEntryIntent -> null
        }
        return true
    }

    fun updateReportExtra(value: String?) {
        reportExtra = value
    }

    /**
     * Only updates uiState; it neither queues a dialog nor sets guideDialogId.
     */
    fun showGuideDialog(type: GuideType) {
        Logger.d(TAG, "[GestureGuide] showGuideDialog called with type: $type")
        _uiState.update { it.copy(showGuideDialog = true, guideType = type) }
        Logger.d(TAG, "[GestureGuide] UI state updated: showGuideDialog=true, guideType=$type")
    }

    fun submitCharacterTraverse(reportStart: Boolean = true) {
        // Only the ready state may submit, so a tap during a running submit does nothing besides
        // hiding the loading dialog.
        if (_uiState.value.characterTraverseState !is TraverseReadyState) {
            hideTraverseLoading()
            return
        }
        val data = characterTraverseData
        if (data == null) {
            hideTraverseLoading()
            return
        }
        // Created once and kept until a reset, so reports for retries share the same local project
        // id.
        val localProjectId = traverseLocalProjectId
            ?: UUID.randomUUID().toString().also { traverseLocalProjectId = it }
        val recommendedText = recommendedOptionText?.takeUnless { it.isBlank() }
        val optionIndex = recommendedOptionIndex
        // A recommended mode whose text has become blank clears the whole selection instead of
        // submitting an empty option.
        if (traverseInputMode == TraverseInputMode.RECOMMENDED && recommendedText == null) {
            resetTraverseSelection()
            hideTraverseLoading()
            return
        }
        val allowTextInput = data.allowTextInput
        // Non-blank recommended text always wins; otherwise an explicit mode is used, or one is
        // inferred.
        val inputMode = if (recommendedText != null) {
            TraverseInputMode.RECOMMENDED
        } else {
            // For example, with no mode, text input allowed but the postscript collapsed and
            // unfocused, this gives ONE_CLICK; a focused postscript gives POSTSCRIPT.
            traverseInputMode ?: run {
                val postscriptAvailable = allowTextInput && _uiState.value.isPostscriptExpanded
                if (!_uiState.value.hasPostscriptFocus && !postscriptAvailable) {
                    TraverseInputMode.ONE_CLICK
                } else {
                    TraverseInputMode.POSTSCRIPT
                }
            }
        }
        val postscript = when (inputMode) {
            TraverseInputMode.RECOMMENDED -> recommendedText ?: ""
            TraverseInputMode.POSTSCRIPT -> _uiState.value.postscriptText.trim()
            TraverseInputMode.ONE_CLICK -> ""
        }
        // Only one-click submits may go without postscript text in the precheck.
        val requirePostscript = inputMode != TraverseInputMode.ONE_CLICK
        val traversedStoryId = data.traversedStoryId?.takeUnless { it.isBlank() }
            ?: storyFeedItem.story.storyId
        val traverseMode = toTraverseMode(data, mode = inputMode)
        val postscriptLength = postscript.length
        if (reportStart) {
            val context = traverseEntryContext
            if (context != null) {
                val clickName = when (inputMode) {
                    TraverseInputMode.RECOMMENDED -> "recommend_option"
                    TraverseInputMode.POSTSCRIPT -> "postscript_start"
                    TraverseInputMode.ONE_CLICK -> "one_click_start"
                }
                // The option index is reported only for recommended submits.
                val reportedOptionIndex = if (inputMode != TraverseInputMode.RECOMMENDED) null else optionIndex
                TraverseReporter.reportSubmitClick(
                    storyFeedItem,
                    context.currentPage,
                    context.playId,
                    localProjectId,
                    clickName,
                    traverseMode,
                    true,
                    postscriptLength,
                    traversedStoryId,
                    reportedOptionIndex
                )
            }
        }
        // Switching to the submitting state before launching blocks a second submit until the
        // precheck has finished.
        _uiState.update { it.copy(characterTraverseState = TraverseSubmittingState) }
        viewModelScope.launch {
            showTraverseLoadingDelayed()
            val story = storyFeedItem.story
            val projectId = story.projectId.orEmpty()
            val precheckResult = rewriteTraversePrecheckUseCase.precheck(story, postscript, requirePostscript)
            val errorName = precheckResult.errorName
            // A precheck error reports the error name and returns to the ready state so the user
            // can retry with the same local project id.
            if (errorName != null) {
                reportCharacterTraversePrecheckResult(
                    localProjectId,
                    projectId,
                    traverseMode,
                    errorName,
                    postscriptLength,
                    traversedStoryId
                )
                hideTraverseLoading()
                _uiState.update { it.copy(characterTraverseState = TraverseReadyState) }
                return@launch
            }
            // On success the start is reported, the selection is cleared, and a toast is shown
            // outside the home feed.
            reportCharacterTraverseGenerateStart(localProjectId, projectId, traverseMode, traversedStoryId)
            hideTraverseLoading()
            resetTraverseSelection()
            maybeShowNonHomeGeneratingToast()
        }
    }

    /**
     * A null value clears the character image, theme color and option list in uiState along with
     * the field.
     */
    fun updateCharacterTraverseData(data: CharacterTraverseData?) {
        characterTraverseData = data
        _uiState.update {
            it.copy(
                ocFullBodyUrl = data?.ocFullBodyUrl,
                ocThemeColor = data?.ocThemeColor,
                characterTraverseOptions = data?.let { traverseData -> resolveCharacterTraverseOptions(traverseData) }
                    .orEmpty(),
            )
        }
    }

    /**
     * Checks in order: no character gives "no_character", recommended gives "recommend_option",
     * one-click or no text input gives "one_click", and anything else gives "postscript"; for
     * example, a null mode with allowTextInput false gives "one_click".
     */
    private fun toTraverseMode(
        data: CharacterTraverseData,
        hasCharacter: Boolean = true,
        mode: TraverseInputMode? = null,
    ): String {
        if (!hasCharacter) {
            return "no_character"
        }
        if (mode == TraverseInputMode.RECOMMENDED) {
            return "recommend_option"
        }
        if (mode == TraverseInputMode.ONE_CLICK || (mode != TraverseInputMode.POSTSCRIPT && !data.allowTextInput)) {
            return "one_click"
        }
        return "postscript"
    }

    fun updateVisibility(
        visibilityOption: VisibilityOption,
        onSuccess: () -> Unit = {},
        onFailed: (String) -> Unit = {},
    ) {
        // The visibility flow changes only after the request succeeds; on failure, a null error
        // message is passed as an empty string.
        viewModelScope.launch {
            feedItemMutationUseCase.updateVisibility(interactionTarget, visibilityOption)
                .onSuccess {
                    _visibleType.update { visibilityOption.value }
                    onSuccess()
                }
                .onFailure { onFailed(it.message.orEmpty()) }
        }
    }

    /**
     * The library exit is reported before the session is released, while the picker is still in
     * state; the panel cancel follows the same show and not-submitted rule as closing, then
     * pending make-same and loading work is stopped.
     */
    override fun onCleared() {
        reportRoleLibraryExit()
        val panel = _uiState.value.redesignedTraversePanel
        if (panel != null && panel.hasReportedPanelShow && !panel.isSubmitted) {
            TraversePanelTracker.reportPanelCancel(panel.trackingParams, panel.content.toTrackingSnapshot())
        }
        releaseRoleLibrarySession()
        cancelMakeSame()
        hideTraverseLoading()
    }

    class Factory(private val storyFeedItem: StoryFeedCardItem) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any ViewModel class this one cannot be assigned to is rejected with
            // IllegalArgumentException.
            if (!modelClass.isAssignableFrom(StoryFeedCardViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return StoryFeedCardViewModel(storyFeedItem) as T
        }
    }

    companion object {
        private const val TAG = "StoryFeedCardViewModel"
    }
}
