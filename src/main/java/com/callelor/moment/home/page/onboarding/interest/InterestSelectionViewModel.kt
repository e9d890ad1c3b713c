/*
 * Drives an onboarding screen where the user confirms a name, avatar and gender and then picks
 * interest tags. All screen state lives in one MutableStateFlow that each method changes by copy,
 * while the chosen ids are also written to a per-user draft through the store so initialize can
 * restore them. The first tag page comes from getInterestTags; if that fails, debug builds use
 * registry tags, and otherwise a cached or built-in catalog is used when the store reports the
 * feature opened. Later pages arrive through loadMore using the saved cursor. submitSelection
 * sends the chosen ids, and on success completeOnce posts a single CompleteState on a buffered
 * channel read through events.
 */
package com.callelor.moment.home.page.onboarding.interest

import app.account.AccountHelper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.brarotia.InterestTagData
import com.callelor.moment.common.bean.brarotia.InterestTagsPageData
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.BuildConfig
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardStep
import app.brarotia.TransitTextConfig
import feature.config.getAbConfig
import ndur.SubmitOnboardStepUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.navigation2.InterestSelectionKey
import app.navigation2.NavigatorDispatcher
import com.callelor.moment.common.bean.brarotia.GenderType
import kotlinx.coroutines.flow.Flow
import app.navigation2.toNavigationAction
import app.state.model.AlbumPickerInitParam
import app.userprofile.ModifyUserProfileUseCase
import provider.ProviderHolder
import provider.inject
import app.util2.StringResources
import kqus.GsonUtils
import kqus.MmkvHelper

/**
 * Every collaborator has a default, so the screen can build this with no arguments while another
 * caller can pass its own fetcher, submitter, store, user-id source or starting identity.
 */
class InterestSelectionViewModel(
    private val getInterestTags: InterestTagsFetcher = InterestTagsFetcher(),
    private val submitInterestTags: InterestTagsSubmitter = InterestTagsSubmitter(),
    internal val store: OnboardingAction = InterestSelectionCache,
    internal val modifyUserProfile: ModifyUserProfileUseCase = ModifyUserProfileUseCase(),
    internal val submitIdentity: SubmitOnboardStepUseCase = SubmitOnboardStepUseCase(),
    private val userIdProvider: () -> String = { AccountHelper.getUserId() },
    private val initialIdentityProvider: () -> BraroTiaUiState = ::createInitialIdentity,
) : ViewModel(),
    ProviderHolder {

    internal val navigatorDispatcher: NavigatorDispatcher by inject()

    // Guards launchInitialLoad so a second call while the first page is still loading starts
    // nothing.
    private var loadJob: Job? = null
    // Holds the latest job started by either submitSelection or loadMore; loadMore checks it
    // before fetching a page.
    private var submitJob: Job? = null
    private var pendingJob: Job? = null
    private var pendingCursor: String? = null

    // The identity is built once, at construction, and the stage stays CheckingEligibility until
    // initialize picks Identity or Interests.
    internal val mutableState = MutableStateFlow(InterestSelectionUiState(identity = initialIdentityProvider()))

    val state: StateFlow<InterestSelectionUiState> = mutableState.asStateFlow()
    // Accumulates every accepted page; the state receives copies (toMutableList, toList), so
    // adding later pages never alters a list already emitted.
    private var loadedTags: MutableList<InterestTagData> = mutableListOf()
    private var keyword: String = ""
    internal var draft: InterestSelectionDraft = InterestSelectionDraft()
    // Set by completeOnce so the completion event is sent at most once per view model.
    private var completed: Boolean = false
    // Buffered, so a completion sent before the screen collects is kept; receiveAsFlow hands each
    // event to a single collector.
    private val eventChannel = Channel<CompleteState>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    val uiState: StateFlow<InterestSelectionUiState> get() = state

    /** Emits once the interests are submitted and the flow is done. */
    val completeEvent: Flow<CompleteState> get() = events

    // Read through the provider on every access, so the draft and submission use whatever user is
    // current at that moment.
    internal val currentUserId: String get() = userIdProvider()

    /**
     * Reads this user's saved draft and its selection, then opens the identity step first when
     * [navKey] asks for it and the draft has not completed it yet, then the interests; the tag
     * catalog starts loading either way.
     */
    fun initialize(navKey: InterestSelectionKey) {
        draft = store.loadDraft(currentUserId)
        // For example, requiresIdentity true with identityCompleted false opens Identity; if
        // either is false the user lands on Interests.
        val needsIdentity = navKey.requiresIdentity && !draft.identityCompleted
        mutableState.update {
            it.copy(
                stage = if (needsIdentity) OnboardingStep.Identity else OnboardingStep.Interests,
                selectedTagIds = draft.selectedTagIds.toSet(),
            )
        }
        // The tag load starts even on the identity step, so tags can be ready by the time that
        // step ends.
        launchInitialLoad()
    }

    /** Adds the tag to the selection or takes it out, keeping the draft in step. */
    fun toggleTag(tagId: String) {
        val selected = mutableState.value.selectedTagIds
        // With {a, b} selected, toggling b gives {a} and toggling c gives {a, b, c}.
        val updated = if (tagId in selected) selected - tagId else selected + tagId
        mutableState.update { it.copy(selectedTagIds = updated, submitError = null) }
        // Saving on every toggle lets initialize restore the same selection if the screen is
        // recreated.
        draft = draft.copy(selectedTagIds = updated.toList())
        store.saveDraft(currentUserId, draft)
    }

    fun retryFirstPage() {
        // Shows loading again first; if the earlier load job is still active, launchInitialLoad
        // returns and that job settles the state.
        mutableState.update { it.copy(firstLoad = TagsLoadingState) }
        launchInitialLoad()
    }

    /** Retries the page that failed to append; the cursor was kept on failure. */
    fun retryAppend() {
        // Only a failed append can be retried; the IdleState set next is what loadMore requires
        // before it fetches.
        if (mutableState.value.append !is ErrorMessage) return
        mutableState.update { it.copy(append = IdleState) }
        loadMore()
    }

    /** Submits the selected tags once; on success the flow completes, on failure the error shows. */
    fun submitSelection() {
        val current = mutableState.value
        // Ignores repeat taps while a submission runs and refuses an empty selection.
        if (current.isSubmitting || current.selectedTagIds.isEmpty()) return
        mutableState.update { it.copy(isSubmitting = true, submitError = null) }
        submitJob = viewModelScope.launch {
            // Sends the ids from the snapshot taken at call time, so toggles made during the
            // request are not in it; any result other than Failed counts as success.
            when (val result = submitInterestTags.submitTags(currentUserId, current.selectedTagIds.toList())) {
                is Failed -> mutableState.update { it.copy(isSubmitting = false, submitError = result.message) }
                else -> {
                    mutableState.update { it.copy(isSubmitting = false) }
                    completeOnce()
                }
            }
        }
    }

    fun updateUserName(name: String) {
        // Changes only the in-memory identity; nothing is saved here.
        mutableState.update { it.copy(identity = it.identity.copy(userName = name)) }
    }

    /** Opens the album picker; the picked image goes through cropping into the identity avatar. */
    fun selectUserAvatar() = navigateToNextStep()

    fun selectUserGender(gender: GenderType) {
        mutableState.update { it.copy(identity = it.identity.copy(gender = gender)) }
    }

    /** Saves the edited profile and the identity step, then moves on to the interests. */
    fun confirmIdentity() {
        // Runs in viewModelScope, so the work is cancelled when the view model is cleared; the
        // lambda gets both this view model and the coroutine scope.
        viewModelScope.launch { InterestSelectionSubmitLambda(this@InterestSelectionViewModel)(this) }
    }

    /** brief 从本地缓存目录恢复标签，缓存为空时使用内置标签。 */
    private fun loadCatalog(warning: String) {
        // A missing value yields an empty list via orEmpty; invalid tags are dropped and only the
        // first tag with each tagId is kept.
        val cached = GsonUtils.jsonToList(
            MmkvHelper.decodeString("interest_selection_catalog_v1"),
            InterestTagData::class.java
        ).orEmpty().filter { it.isValid() }.distinctBy { it.tagId }
        // An empty cache falls back to the tags built into InterestTagRegistry.
        val resolvedTags = cached.ifEmpty { InterestTagRegistry.getTags().filterIsInstance<InterestTagData>() }
        // With neither cached nor built-in tags, the first load ends in an error carrying the
        // caller's warning.
        if (resolvedTags.isEmpty()) {
            mutableState.update {
                it.copy(firstLoad = TagsError(warning))
            }
            return
        }
        loadedTags = resolvedTags.toMutableList()
        // A catalog is treated as complete, so appending ends and the cursor is cleared.
        mutableState.update { current ->
            current.copy(
                tags = resolvedTags,
                firstLoad = TagsContentState,
                append = EndState,
                nextCursor = null,
            )
        }
    }

    private suspend fun completeOnce() {
        // A second success, such as from a later submission, returns here without sending again.
        if (completed) return
        completed = true
        eventChannel.send(CompleteState.INSTANCE)
    }

    companion object {
        /** breif 首屏身份信息直接从账户运行时读取，页面切换不额外拉 profile。 */
        private fun createInitialIdentity(): BraroTiaUiState {
            val profile = AccountHelper.currentUserProfile()
            // When nameSource is 1 the name field starts blank instead of showing the profile
            // nickname.
            val nickname = if (profile?.nameSource == 1) "" else profile?.nickname.orEmpty()
            // Prefers ocDisplay.userAvatarUrl and falls back to avatar; a null profile leaves both
            // null.
            val avatarUrl = profile?.ocDisplay?.userAvatarUrl ?: profile?.avatar
            // A blank or missing URL gives no avatar image; otherwise path holds the download form
            // of the URL and cdnPath keeps it as given.
            val avatarImage = avatarUrl
                ?.takeIf { it.isNotBlank() }
                ?.let { resolvedUrl ->
                    ImageData(
                        type = ImageType.TYPE_NETWORK,
                        path = OssUrlUtils.toDownloadUrl(resolvedUrl).orEmpty(),
                        cdnPath = resolvedUrl,
                    )
                }
            return BraroTiaUiState(
                currentStep = OnboardStep.CONFIRM_IDENTITY,
                userName = nickname,
                userAvatarImageData = avatarImage,
                isAvatarRequired = "login_onboarding_avatar_required".getAbConfig(true),
                transitTextConfigs = mapOf(
                    OnboardStep.CONFIRM_IDENTITY to TransitTextConfig(
                        StringResources.getString(R.string.home_boarding_confirm_title),
                    ),
                ),
            )
        }

        private const val TAG = "InterestSelectionVM"
    }

    /** brief 载入兴趣标签首屏，已有载入任务进行中时不重复发起。 */
    private fun launchInitialLoad() {
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            val fetchedTags = getInterestTags.fetchInterestTags(cursor = null)
            // Any result that is not SuccessResult falls through to the fallbacks below, in order.
            if (fetchedTags is SuccessResult) {
                applyFirstPage(
                    data = fetchedTags.page,
                )
                return@launch
            }

            // Release builds always get an empty list here, so they skip straight to the catalog
            // or error branch.
            val debugTags = if (BuildConfig.DEBUG) InterestTagRegistry.getTags().filterIsInstance<InterestTagData>() else emptyList()
            if (debugTags.isNotEmpty()) {
                loadedTags = debugTags.toMutableList()
                mutableState.update {
                    it.copy(
                        tags = debugTags,
                        firstLoad = TagsContentState,
                        append = EndState,
                        nextCursor = null,
                    )
                }
                return@launch
            }

            val warning = StringResources.getString(R.string.home_interest_selection_load_failed)
            // The local catalog is only tried when the store reports the feature opened; otherwise
            // the failure is shown.
            if (store.isFeatureOpened()) {
                loadCatalog(warning)
                return@launch
            }
            mutableState.update { current ->
                current.copy(
                    firstLoad = TagsError(warning),
                )
            }
        }
    }

    /** brief 应用首页标签数据，无有效标签时回退到本地目录。 */
    private fun applyFirstPage(
        data: InterestTagsPageData,
    ) {
        // Filters and de-duplicates like loadCatalog; a successful response with no usable tags
        // still falls back to the catalog.
        val visibleTags = data.tags.filter { it.isValid() }.distinctBy { it.tagId }
        if (visibleTags.isEmpty()) {
            val warning = StringResources.getString(R.string.home_interest_selection_load_failed)
            loadCatalog(warning)
            return
        }

        loadedTags = visibleTags.toMutableList()
        // Both the flag and a non-blank cursor are needed: hasNext true with cursor "" counts as
        // the last page.
        val hasNext = data.hasNext && data.nextCursor.isNotBlank()
        // The catalog is saved only once the full tag list is loaded, here when the first page is
        // also the last.
        if (!hasNext) store.saveCatalog(loadedTags)
        mutableState.update {
            it.copy(
                tags = visibleTags,
                firstLoad = TagsContentState,
                append = if (hasNext) IdleState else EndState,
                nextCursor = if (hasNext) data.nextCursor else null,
            )
        }
    }

    /** brief 有下一页游标时加载更多兴趣标签。 */
    fun loadMore() {
        val currentState = mutableState.value
        // Does nothing without a cursor, while a page is loading, ended or failed, or while the
        // job in submitJob is active.
        val cursor = currentState.nextCursor ?: return
        if (currentState.append !is IdleState) return
        if (submitJob?.isActive == true) return
        submitJob = viewModelScope.launch {
            val more = getInterestTags.fetchInterestTags(cursor = cursor)
            if (more is SuccessResult) {
                val result = more.page
                // Pages after the first are filtered for validity and appended to loadedTags.
                loadedTags.addAll(result.tags.filter { it.isValid() })
                // After the last page the full accumulated list is saved as the catalog.
                if (!result.hasNext) store.saveCatalog(loadedTags)
                mutableState.update {
                    it.copy(
                        tags = loadedTags.toList(),
                        append = if (result.hasNext) IdleState else EndState,
                        nextCursor = if (result.hasNext) result.nextCursor else null,
                    )
                }
                return@launch
            }
            // The cursor is left unchanged here, so retryAppend requests the same page again.
            mutableState.update {
                it.copy(
                    append = ErrorMessage(StringResources.getString(R.string.home_interest_selection_load_failed)),
                )
            }
        }
    }

    private fun navigateToNextStep() {
        // The picked image is handed to ImagePickCallback, which keeps a reference to this view
        // model.
        navigatorDispatcher.emit(
            AlbumPickerInitParam(
                source = "interest_selection",
                imageSelectedAction = ImagePickCallback(this),
            ).toNavigationAction(),
        )
    }
}
