/*
 * Backs a user profile page, either the signed-in user's own page or another user's, and turns
 * network replies and app events into StateFlows the UI collects. initialize must run first: it
 * stores profileUserId and the navigation callbacks, and for a new user it resets the state before
 * loadUserData fetches the profile, then page 1 of the feed, then the Roles tab. Feed items live
 * in _feedItems, and setFeedItems derives _stories from them; storyPage tracks paging. Roles come
 * from RoleLibraryCache on the own page and from cursor pages of the role repository on other
 * pages. Block, follow and role-mutation events write back into the same flows, and the card's
 * stickers are edited in _profileEdit and saved by a versioned sync that drops stale results.
 */
package profile

import app.account.AccountHelper
import kotlin.random.Random
import analytics.Analytics
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.common.bean.brarotia.OnboardScene
import com.callelor.moment.common.bean.push.CharacterChange
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ProfileTagLayout
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.user.UserOcStatus
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.DefaultRoleRepository
import com.callelor.moment.home.page.zendario.rolelibrary.CharacterUnavailable
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorMarker
import com.callelor.moment.home.page.zendario.rolelibrary.DeleteCharacter
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryCache
import com.callelor.moment.home.page.zendario.rolelibrary.UpsertRole
import com.callelor.moment.home.page.zendario.rolelibrary.RoleMutationEvents
import com.callelor.moment.home.page.zendario.rolelibrary.RoleApi
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import com.callelor.moment.home.page.userprofile.api.UserProfileApi
import com.callelor.moment.home.page.userprofile.api.UserProfileApi2
import app.config.ConfigManager
import app.config.PageListener
import app.config.getConfigBoolean
import app.content.type.ContentType
import app.content.type.createCustomEntranceInfo
import provider.ProviderHolder
import provider.inject
import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import app.event2.FollowEvent
import app.event2.UserBlockEvent
import kotlinx.coroutines.flow.filterIsInstance
import feature.config.FeatureConfigs
import app.state.model.AlbumPickerInitParam
import app.state.model.FeedViewActions
import app.state.model.MessageStore
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.storyFeedItemOrNull
import app.draft2.MainViewModelProvider
import app.usecase.FollowUserUseCase
import follow.utils.reportFollowEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.AppLogger as Logger
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.profile.AvatarAnimationState
import app.profile.UserItemsPage
import app.profile.RefreshMode
import app.profile.BodyType
import app.profile.OcDisplayUiState
import app.profile.ItemViewType
import app.profile.ProfileContentState
import app.profile.ProfileItemData
import app.profile.ProfileWorksPagingState
import app.profile.Works
import app.profile.AppendError
import app.profile.ContentState
import app.profile.EmptyContent
import app.profile.EndState
import app.profile.ErrorState
import app.profile.IdleContent
import app.profile.LoadStateIdle
import app.profile.LoadStateLoading
import app.profile.LoadingState
import app.profile.ProfileRolePagingState
import app.profile.ListTab
import app.profile.UserProfileUiState
import app.util2.StringResources
import share.feedback.GetShareLinkUseCase
import miio.BatchStoryUseCase
import app.toast.ToastUtils2
import ndur.CharacterProfileUseCase
import ndur.StartOnboardUseCase
import app.userprofile.BlockUserUseCase
import app.userprofile.ModifyProfileSuccess
import app.userprofile.ModifyUserProfileUseCase

/**
 * 用户主页 ViewModel
 * 管理用户资料、故事列表和分页数据源
 */
class UserProfileViewModel : ViewModel(),
    FeedViewActions,
    PageListener,
    ProviderHolder {

    /**
     * Each event stream gets its own coroutine, because collect suspends for the life of
     * viewModelScope and would starve any stream placed after it in the same coroutine. The
     * handlers drop events whose user id is not profileUserId.
     */
    init {
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<UserBlockEvent.UserBlocked>()
                .collect { handleBlockEvent(it.targetUserId, it.isBlocking) }
        }
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<FollowEvent.FollowingStatusChanged>().collect {
                handleFollowingStatusChanged(it.targetUserId, it.isFollowing)
            }
        }
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<FollowEvent.FollowerStatusChanged>().collect {
                handleFollowerStatusChanged(it.targetUserId, it.isFollower)
            }
        }
        viewModelScope.launch {
            RoleMutationEvents.events.collect { applyProfileRoleMutation(it) }
        }
    }

    /**
     * The navigator is injected. The use cases below are lazy, so each is built on first use and
     * then kept for the life of this ViewModel.
     */
    private val navigator: NavigatorDispatcher by inject()
    /**
     * Used only by loadUserRolesPage, which is the other-user path. The own page reads roles
     * through RoleLibraryCache instead.
     */
    private val roleRepository: RoleApi by lazy { DefaultRoleRepository() }
    private val batchStoryUseCase by lazy { BatchStoryUseCase() }
    private val getCharacterProfileUseCase by lazy { CharacterProfileUseCase() }
    private val startOnboardUseCase by lazy { StartOnboardUseCase() }
    internal val followUserUseCase by lazy { FollowUserUseCase() }
    private val blockUserUseCase by lazy { BlockUserUseCase() }
    private val modifyUserProfileUseCase by lazy { ModifyUserProfileUseCase() }
    internal val getShareLinkUseCase by lazy { GetShareLinkUseCase() }

    /**
     * This getter asks UserProfileApi for its instance on every access instead of keeping a
     * reference.
     */
    private val userProfileApi: UserProfileApi2
        get() = UserProfileApi.getInstance()

    private var storyItemsCache: List<BaseStory> = emptyList()

    // ========== Compose 状态 ==========

    // 内容区域 UI 状态（统一管理）
    internal val _uiState = MutableStateFlow(UserProfileUiState())
    /**
     * _uiState is internal, so other code in the module can write it; UI code should read this
     * read-only view.
     */
    internal val uiState: StateFlow<UserProfileUiState> = _uiState.asStateFlow()

    /**
     * Holds the profile card's editing state: the OC display type, the sticker list being edited,
     * the isSavingStickers flag, and the role-tab flag. The role-tab flag is read once here and
     * again in onChanged whenever the config changes.
     */
    private val _profileEdit = MutableStateFlow(
        OcDisplayUiState(
            isRoleTabSupported = FeatureConfigs.isUserCharacterEnabled()
        )
    )
    val profileEdit: StateFlow<OcDisplayUiState> = _profileEdit.asStateFlow()

    /**
     * Registration is paired with removeListener in onCleared. Without that removal, ConfigManager
     * would keep calling onChanged on a cleared ViewModel.
     */
    init {
        // 监听配置变化，配置更新后重新读取开关状态
        ConfigManager.addListener(this)
    }

    /**
     * The profile is null before the first load and again right after resetOnUserSwitch. The
     * derived flows below read null as "not loaded yet".
     */
    private val _userProfile = MutableStateFlow<UserProfile?>(null)
    val userProfile: StateFlow<UserProfile?> = _userProfile.asStateFlow()
    // Writable view of the shown profile for the helpers that change it in place.
    internal val userProfileFlow: MutableStateFlow<UserProfile?> get() = _userProfile

    private val _stories = MutableStateFlow<List<BaseStory>>(emptyList())
    val stories: StateFlow<List<BaseStory>> = _stories.asStateFlow()

    /**
     * Write this only through setFeedItems, so that _stories stays the list of stories taken from
     * these items.
     */
    private val _feedItems = MutableStateFlow<List<ItemInfo>>(emptyList())
    val feedItems: StateFlow<List<ItemInfo>> = _feedItems.asStateFlow()

    /**
     * Holds hasMore from the last story page that loaded. loadMoreStories requires it to be true.
     */
    private val _canLoadMore = MutableStateFlow(false)
    val canLoadMore: StateFlow<Boolean> = _canLoadMore.asStateFlow()

    /**
     * Set while a story page request is running. loadMoreStories starts no second request while it
     * is true.
     */
    internal val _loadingMore = MutableStateFlow(false)
    val loadingMore: StateFlow<Boolean> = _loadingMore.asStateFlow()

    /**
     * The message state is cleared at the start of each load-more request.
     */
    private val messages = MessageStore()
    val publicMessageState = messages.messageState
    val publicMessageEvents = messages.messageEvents

    /**
     * The FeedViewActions state properties are served by this class's own flows, so the shared
     * feed UI reads the same lists and flags as the profile screen.
     */
    override val likeState: StateFlow<List<BaseStory>> get() = stories
    override val itemState: StateFlow<List<ItemInfo>> get() = feedItems
    override val feedState: StateFlow<Boolean> get() = canLoadMore
    override val storyState: StateFlow<Boolean> get() = loadingMore
    override val commentState: StateFlow<String?> get() = publicMessageState

    /**
     * Written only by removeItem, and set back to -1 on a user switch.
     */
    private var selectedIndex = -1

    /**
     * Set back to its default when a block is applied and when a blocked reply comes back for the
     * items request.
     */
    private val _loadError = MutableStateFlow(AvatarAnimationState())
    val loadError: StateFlow<AvatarAnimationState> = _loadError.asStateFlow()

    /**
     * Items are hidden while the profile is blocking or belongs to another user. After switching
     * to user B, the profile is null, so null?.userId is null and does not equal "B"; the list
     * stays empty until B's profile arrives. WhileSubscribed(5000) keeps this flow running for 5
     * seconds after the last collector leaves.
     */
    val profileFeedItems: StateFlow<List<ItemInfo>> = combine(_userProfile, _feedItems) { profile, items ->
        if (profile?.isBlocking == true || profile?.userId != profileUserId) emptyList() else items
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * combine is nested because the outer level needs a third input. The inner level folds the
     * visible items and the paging flags into Works. hasMore and canAutoLoadMore both come from
     * _canLoadMore. profileTabs then receives the profile, the works and the current UI state.
     */
    val profileState: StateFlow<ProfileContentState> = combine(
        _userProfile,
        combine(
            profileFeedItems,
            _uiState,
            _canLoadMore,
            _loadingMore
        ) { items, uiState, canLoadMore, isLoadingMore ->
            Works(
                items = items.map { ProfileItemData(ItemViewType.TYPE_STORY, it) },
                paging = ProfileWorksPagingState(
                    isRefreshing = uiState.isRefreshing,
                    isLoadingMore = isLoadingMore,
                    hasMore = canLoadMore,
                    canAutoLoadMore = canLoadMore
                )
            )
        },
        _uiState
    ) { profile, works, uiState ->
        profileTabs(profile, works, uiState)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        ProfileContentState()
    )

    /**
     * Both are set by initialize. Every event handler and loader compares against profileUserId,
     * so it must be set before they can act.
     */
    internal var profileType: ProfileOwnerType? = null
    internal var profileUserId: String? = null

    // 自己主页的角色库订阅
    private var roleLibraryJob: Job? = null

    // 他人主页的角色首屏加载
    private var profileRolesJob: Job? = null
    /**
     * The three role jobs are cancelled together by cancelProfileRoleRequests. invokeOnCompletion
     * clears each reference, but only while it still points at the finished job.
     */
    private var profileRolesLoadMoreJob: Job? = null

    /**
     * Holds only silent sticker syncs. An explicit save is never stored here, so later calls
     * cannot cancel it.
     */
    private var stickerSyncJob: Job? = null

    // 每次发起贴纸同步或切换用户时递增，用于丢弃过期的同步结果
    private var stickerSyncVersion = 0L

    // Story分页相关
    private var storyPage = 0

    // 当前用户资料与首屏 Feed 加载，以及故事加载更多
    private var userDataJob: Job? = null
    /**
     * Cancelled on a user switch, so that a late page from the previous user is not appended to
     * the new user's list.
     */
    private var storiesLoadMoreJob: Job? = null

    /**
     * When true, onOcCreateEntryClick does nothing, so a second tap cannot start onboarding again.
     */
    var ocCreateInProgress = false

    // ========== 回调函数 ==========
    private var onNavigationToUserFeed: ((String, String) -> Unit)? = null
    /**
     * Like the navigation callback above, these are null until initialize stores them. Calls go
     * through ?.invoke, so before initialize they do nothing.
     */
    private var onDraftClick: (() -> Unit)? = null
    private var onSettingsClick: (() -> Unit)? = null
    private var onAvatarPreview: ((String, String) -> Unit)? = null
    private var onAvatarCrop: ((ProfileTagLayout) -> Unit)? = null
    private var onAlbumPicker: ((AlbumPickerInitParam) -> Unit)? = null
    private var onFollowList: ((String, String) -> Unit)? = null
    /**
     * Filled from initialize's followError parameter. handleFollowClick calls it with "follow"
     * when nobody is logged in.
     */
    private var onFollowClick: ((String) -> Unit)? = null

    /**
     * Falls back to the logged-in account's id while no profile user has been set, so a load
     * before initialize fetches the own profile.
     */
    internal val currentUserId: String
        get() = profileUserId ?: AccountHelper.currentUserId()

    /**
     * Called by ConfigManager after a config update. Both feature flags are read again. When the
     * redesign is off, the tab is forced back to Feeds, and role requests are cancelled and their
     * state cleared.
     */
    override fun onChanged() {
        val isRoleTabSupported = FeatureConfigs.isUserCharacterEnabled()
        _profileEdit.update { state ->
            state.copy(isRoleTabSupported = isRoleTabSupported)
        }
        val enableSelroTo = FeatureConfigs.isCreationTabRedesignEnabled()
        _uiState.update {
            it.copy(
                isCreationTabRedesignEnabled = enableSelroTo,
                selectedContentTab = if (enableSelroTo) it.selectedContentTab else ListTab.Feeds,
            )
        }
        // With the redesign on and a loaded, unblocked profile, roles are loaded, and the early
        // return skips the cancel below. loadProfileRoles without force loads again only from the
        // idle or error state, or if no own-page subscription is running.
        if (enableSelroTo && profileUserId != null) {
            val profile = _userProfile.value
            if (profile != null && !profile.isBlocking) {
                loadProfileRoles()
                return
            }
        }
        if (!enableSelroTo) {
            cancelProfileRoleRequests(true)
        }
    }

    /**
     * Only the role jobs are cancelled explicitly. The remaining coroutines end with
     * viewModelScope when the ViewModel is cleared.
     */
    override fun onCleared() {
        cancelProfileRoleRequests()
        ConfigManager.removeListener(this)
    }

    // ========== 事件处理 ==========

    fun handleBlockEvent(userId: String, isBlocking: Boolean) {
        // Events for users other than the one on screen are ignored, as are repeats of the state
        // already shown.
        if (profileUserId != userId) {
            Logger.d(TAG, "handleBlockEvent: 非当前查看用户，忽略事件")
            return
        }
        val profile = _userProfile.value
        // With no profile loaded yet, the update keeps null, but a block still cancels the role
        // requests below.
        if (profile != null && profile.isBlocking == isBlocking) return
        _userProfile.update { current ->
            if (current != null) current.copy(isBlocking = isBlocking) else null
        }
        Logger.d(TAG, "handleBlockEvent: 更新用户拉黑状态, userId=$userId, isBlocking=$isBlocking")
        // Blocking cancels and clears the roles. Unblocking restores nothing here; the roles load
        // again on a later loadProfileRoles call.
        if (isBlocking) {
            _loadError.update { AvatarAnimationState() }
            cancelProfileRoleRequests(true)
        }
    }

    /**
     * When isFollower actually changes, the profile's followingCount moves by one in the same
     * direction. It never goes below zero: at 0, an isFollower=false event stays 0.
     */
    fun handleFollowerStatusChanged(userId: String, isFollower: Boolean) {
        if (profileUserId != userId) {
            Logger.d(TAG, "handleFollowerStatusChanged: 非当前查看用户，忽略事件")
            return
        }
        val profile = _userProfile.value
        // An event that repeats the current state returns here, so the count moves only once per
        // change.
        if (profile == null || profile.isFollower == isFollower) return
        _userProfile.update { current ->
            if (current != null) {
                current.copy(
                    isFollower = isFollower,
                    followingCount = if (isFollower) current.followingCount + 1 else maxOf(0, current.followingCount - 1)
                )
            } else {
                null
            }
        }
        // The count is recomputed from the snapshot only for the log line. The flow was already
        // updated above.
        val newFollowingCount = if (isFollower) profile.followingCount + 1 else maxOf(0, profile.followingCount - 1)
        Logger.d(
            TAG,
            "handleFollowerStatusChanged: 更新用户粉丝状态, userId=$userId, isFollower=$isFollower, followingCount: $newFollowingCount"
        )
    }

    /**
     * executeFollow calls this directly on success, and a FollowingStatusChanged event for the
     * same change may also arrive. The equality check at the top makes the second call a no-op, so
     * followerCount rises by one, not two.
     */
    fun handleFollowingStatusChanged(userId: String, isFollowing: Boolean) {
        if (profileUserId != userId) {
            Logger.d(TAG, "handleFollowingStatusChanged: 非当前查看用户，忽略事件")
            return
        }
        val profile = _userProfile.value
        if (profile == null || profile.isFollowing == isFollowing) return
        _userProfile.update { current ->
            if (current != null) {
                current.copy(
                    isFollowing = isFollowing,
                    followerCount = if (isFollowing) current.followerCount + 1 else maxOf(0, current.followerCount - 1)
                )
            } else {
                null
            }
        }
        // Both values come from the snapshot taken before the update and are used only in the log.
        val followerCount = profile.followerCount
        val newFollowerCount = if (isFollowing) profile.followerCount + 1 else maxOf(0, profile.followerCount - 1)
        Logger.d(
            TAG,
            "handleFollowingStatusChanged: 更新用户关注状态, userId=$userId, isFollowing=$isFollowing, followerCount: $followerCount -> $newFollowerCount"
        )
    }

    /**
     * 自己主页：同步到角色库并广播角色变更；他人主页：直接更新本地角色列表
     */
    private fun applyProfileRoleMutation(mutation: CreatorMarker) {
        // On the own page the role is resolved first. An upsert carries it; a delete or
        // unavailable mutation looks it up in the list shown now. If it is not found, nothing is
        // broadcast.
        if (isCurrentUser()) {
            val role = when (mutation) {
                is UpsertRole -> mutation.role
                is DeleteCharacter ->
                    _uiState.value.profileRoles.roles.firstOrNull { it.characterId == mutation.characterId }
                is CharacterUnavailable ->
                    _uiState.value.profileRoles.roles.firstOrNull { it.characterId == mutation.characterId }
            } ?: return
            // The fallback is used when toCharacterItem returns null. It copies the summary's
            // fields, uses the name as characterDesc, and stores status as the enum constant's
            // name in lower case.
            val item = role.toCharacterItem() ?: CharacterItem(
                characterId = role.characterId,
                name = role.name,
                characterDesc = role.name,
                coverImageUrl = role.coverImageUrl,
                coverImageSource = role.coverImageSource,
                imageCount = role.imageCount,
                available = role.isAvailable,
                status = role.status.name.lowercase(),
                visibility = role.isPublic,
                isOwner = role.isOwner,
                creatorUserId = role.creatorUserId,
                isSelfImage = role.isSelfImage,
                isOfficial = role.isOfficial
            )
            // Both delete and unavailable are broadcast as "delete", so listeners drop the
            // character in either case.
            val action = when (mutation) {
                is UpsertRole -> "update"
                is DeleteCharacter, is CharacterUnavailable -> "delete"
            }
            val change = CharacterChange(action, item)
            // The own page's role list is fed by the RoleLibraryCache subscription in
            // loadProfileRoles. Applying the mutation to the cache is what updates this screen;
            // the event informs the rest of the app.
            RoleLibraryCache.applyMutation(mutation)
            val changes = listOf(change)
            AppEvents.emit(CharacterChangeEvent.Changed(null, changes, CharacterChangeEvent.FROM_TYPE_LOCAL))
            return
        }
        // For another user's page the local list is edited directly. An upsert replaces only a
        // role whose id is already listed and adds no new role; deletes filter the role out.
        _uiState.update { state ->
            val roles = when (mutation) {
                is UpsertRole -> state.profileRoles.roles.map {
                    if (it.characterId == mutation.role.characterId) mutation.role else it
                }
                is DeleteCharacter -> state.profileRoles.roles.filter { it.characterId != mutation.characterId }
                is CharacterUnavailable -> state.profileRoles.roles.filter { it.characterId != mutation.characterId }
            }
            val rolesState = state.profileRoles
            var loadState = rolesState.firstLoadState
            // The load state is recomputed only when no first load is running and no error is
            // shown. Deleting the last role from ContentState gives EmptyContent; during
            // LoadingState, the running request decides the final state.
            if (loadState !is LoadingState && loadState !is ErrorState) {
                loadState = if (roles.isEmpty()) EmptyContent else ContentState()
            }
            state.copy(profileRoles = rolesState.copy(roles = roles, firstLoadState = loadState))
        }
    }

    /**
     * Only the first picked image goes on; its path is passed with userId to the preview callback.
     * The lambda returns false, as the existing comment on the flow describes.
     */
    fun handleAvatarEditClicked(userId: String) {
        val params = AlbumPickerInitParam(
            source = "mine",
            imageSelectedAction = { images, _ ->
                // As in the avatar edit flow, the picker stays open (false) while the picked
                // image goes on to preview and crop.
                images.firstOrNull()?.let { onAvatarPreview?.invoke(userId, it.path) }
                false
            },
            showCamera = true
        )
        onAlbumPicker?.invoke(params)
    }

    /**
     * Header avatar of the own page: without an avatar a new image is picked at once; with one,
     * its preview opens, whose change button picks the new image for the crop.
     */
    fun onUserAvatarClick(isNullAvatar: Boolean) {
        // isNullAvatar comes from the caller, and this branch does not check the avatar itself.
        // onAvatarPreview below does skip a blank avatar.
        if (isNullAvatar) handleAvatarEditClicked(currentUserId)
        else onAvatarPreview?.invoke(currentUserId, _userProfile.value?.avatar.orEmpty())
    }

    /**
     * Does nothing when the profile or its avatar is null or blank.
     */
    fun onAvatarPreview() {
        _userProfile.value?.avatar?.takeIf { it.isNotBlank() }?.let { onAvatarPreview?.invoke(currentUserId, it) }
    }

    /**
     * The follow list opens for the profile on screen, or for the own account before initialize.
     */
    fun onFollowTabClick(tab: String) {
        onFollowList?.invoke(currentUserId, tab)
    }

    /**
     * The bottom card's action goes through handleFollowClick, which covers the login check and
     * the unfollow confirmation.
     */
    fun onBottomCardAction() {
        handleFollowClick()
    }

    /**
     * The job runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    fun startBottomCardJob() {
        viewModelScope.launch { ShareInviteLinkJob(this@UserProfileViewModel).run() }
    }

    /**
     * Closing the OC view returns the display type to HALF_BODY.
     */
    fun handleOcCloseAction() {
        updateOcDisplayType(BodyType.HALF_BODY)
    }

    /**
     * The display type is reset before leaving, so the card comes back at half body. The item is
     * passed as the only preselected character.
     */
    fun jumpToSelroToRoleTab(item: CharacterItem) {
        updateOcDisplayType(BodyType.HALF_BODY)
        val entranceInfo = "oc_story_from_mine".createCustomEntranceInfo()
        val characters = listOf(item)
        // The navigator routes this to the creation tab (BraraFen, the character preselected)
        // when the creation tab redesign is on, and to SelroTo otherwise.
        val target = NavigationEvent.NavigateToSelroTo(
            source = "mine",
            customEntranceInfo = entranceInfo,
            initialSelectCharacterItems = characters
        )
        navigator.emit(target)
    }

    /**
     * The toast shows only when the error is for the user still on screen, it is the own page, and
     * the Roles tab is open. An error arriving after a tab switch or user switch stays silent.
     */
    fun showProfileRolesRefreshError(userId: String, message: String) {
        if (profileUserId == userId && isCurrentUser() && isRolesTabActive()) {
            ToastUtils2.shortToast(message)
        }
    }

    // ========== Feed 列表更新 ==========

    override fun showStory(baseStory: BaseStory) {
        // The story's card is removed from the feed by its story id; items of other types are left
        // alone.
        removeStoryById(baseStory.storyId)
    }

    /**
     * A story item goes to openStory, which swaps in its story. An interactive comic replaces the
     * listed comic with the same contentId.
     */
    override fun applyAction(feedItem: ItemInfo) {
        when (feedItem) {
            is StoryFeedCardItem -> openStory(feedItem.storyFeedItem.story)
            is InteractiveComicFeedItem -> updateFeedItems { currentData ->
                currentData.map { item ->
                    if (item is InteractiveComicFeedItem &&
                        item.interactiveComic.contentId == feedItem.interactiveComic.contentId
                    ) {
                        feedItem
                    } else {
                        item
                    }
                }
            }
        }
    }

    // type: 1 为故事，2 为互动漫画
    override fun updateComment(type: Int, count: Int, itemId: String) {
        // Any other type code is ignored. For comics, Friends and Home are told directly; for
        // stories, updateStoryShareCount tells them only when the count changed.
        when (type) {
            1 -> updateStoryShareCount(itemId, count)
            2 -> {
                updateFeedItemShareCount(itemId, count)
                MainViewModelProvider.getFriendsViewModel().updateShareCount(type, count, itemId)
                MainViewModelProvider.getHomeViewModel().updateShareCount(type, count, itemId)
            }
        }
    }

    /**
     * Uses the same type codes as updateComment: 1 means story and 2 means interactive comic.
     */
    override fun setFollowState(type: Int, itemId: String, isLiked: Boolean) {
        // As in updateComment, story updates reach Friends and Home only through
        // updateStoryLikeStatus, and only when the state changed.
        when (type) {
            1 -> updateStoryLikeStatus(itemId, isLiked)
            2 -> {
                updateFeedItemLike(itemId, isLiked)
                MainViewModelProvider.getFriendsViewModel().updateLikeStatus(type, itemId, isLiked)
                MainViewModelProvider.getHomeViewModel().updateLikeState(-1, itemId, isLiked)
            }
        }
    }

    /**
     * Only records the index. Nothing is removed from the list here.
     */
    override fun removeItem(index: Int) {
        selectedIndex = index
    }

    /**
     * The story inside its card is replaced when the card is found and the story differs. A
     * missing id leaves the list as it is.
     */
    override fun openStory(baseStory: BaseStory) {
        updateFeedItems { currentData ->
            val index = currentData.indexOfFirst {
                it is StoryFeedCardItem && it.itemId == baseStory.storyId
            }
            if (index != -1) {
                val storyItem = currentData[index] as StoryFeedCardItem
                // 数据没有变化时直接返回原列表
                if (storyItem.storyFeedItem.story == baseStory) {
                    AppLogger.logE(
                        "$TAG 更新忽略：新旧数据完全一致，storyId=${baseStory.storyId}",
                        TAG
                    )
                    // Returning the same list still goes through setFeedItems, but
                    // MutableStateFlow skips a value equal to the current one, so collectors see
                    // no emission.
                    return@updateFeedItems currentData
                }
                val updatedList = currentData.toMutableList()
                val item = updatedList[index] as StoryFeedCardItem
                updatedList[index] = item.copy(storyFeedItem = item.storyFeedItem.copy(story = baseStory))
                AppLogger.logE(
                    "$TAG 更新成功，storyId=${baseStory.storyId}，索引=$index",
                    TAG
                )
                return@updateFeedItems updatedList
            }
            AppLogger.logE(
                "$TAG 更新失败：未找到故事，storyId=${baseStory.storyId}",
                TAG
            )
            currentData
        }
    }

    /**
     * Paging requested by the shared feed UI goes straight to loadMoreStories.
     */
    override fun setLoading(isAutoLoad: Boolean) {
        loadMoreStories(isAutoLoad)
    }

    /**
     * Type 1 is matched as a story card by story id. Every other type is matched on both itemType
     * and itemId.
     */
    override fun reportItem(itemType: Int, itemId: String) {
        if (itemType == 1) {
            removeStoryById(itemId)
            return
        }
        removeFeedItemById(itemType, itemId)
    }

    /**
     * Reads the current list, applies transform to it, and writes the result through setFeedItems,
     * so _stories is derived again on every change.
     */
    internal fun updateFeedItems(transform: (List<ItemInfo>) -> List<ItemInfo>) {
        setFeedItems(transform(_feedItems.value))
    }

    // 追加新一页数据，跳过已存在的条目
    private fun appendFeedItems(items: List<ItemInfo>) {
        // Items are keyed by source. With existing sources {a, b} and a new page [b, c], only c is
        // appended. Duplicates inside the new page itself are kept.
        val existingKeys = _feedItems.value.map { it.source }.toSet()
        setFeedItems(_feedItems.value + items.filter { !existingKeys.contains(it.source) })
    }

    /**
     * _stories is rebuilt from the same list, keeping only the items that carry a story, so the
     * two flows always change together here.
     */
    fun setFeedItems(list: List<ItemInfo>) {
        _feedItems.update { list }
        _stories.update { list.mapNotNull { it.storyFeedItemOrNull()?.story } }
    }

    /**
     * Removes every item matching both type and id, and logs whether anything was removed.
     */
    private fun removeFeedItemById(itemType: Int, itemId: String) {
        updateFeedItems { currentData ->
            val filteredList = currentData.filterNot { it.itemType == itemType && it.itemId == itemId }
            if (filteredList.size == currentData.size) {
                AppLogger.logE(
                    "$TAG 删除失败：未找到Feed项，itemType=$itemType，itemId=$itemId",
                    TAG
                )
                // When nothing matched, the filtered list equals the current one, so the write
                // emits nothing.
                return@updateFeedItems filteredList
            }
            AppLogger.logE(
                "$TAG 删除成功，itemType=$itemType，itemId=$itemId，剩余列表长度=${filteredList.size}",
                TAG
            )
            filteredList
        }
    }

    private fun removeStoryById(storyId: String) {
        updateFeedItems { currentData ->
            val filteredList = currentData.filterNot {
                it is StoryFeedCardItem && it.itemId == storyId
            }
            if (filteredList.size == currentData.size) {
                AppLogger.logE("$TAG 删除失败：未找到故事，storyId=$storyId", TAG)
                return@updateFeedItems filteredList
            }
            AppLogger.logE(
                "$TAG 删除成功，storyId=$storyId，剩余列表长度=${filteredList.size}",
                TAG
            )
            filteredList
        }
    }

    /**
     * Only comics whose liked flag differs are changed, so a repeated like does not count twice.
     * The count cannot go below zero: unliking at 0 likes stays 0.
     */
    private fun updateFeedItemLike(contentId: String, isLiked: Boolean) {
        updateFeedItems { currentData ->
            currentData.map { item ->
                if (item is InteractiveComicFeedItem) {
                    val comic = item.interactiveComic
                    if (comic.contentId == contentId && comic.liked != isLiked) {
                        item.copy(
                            interactiveComic = comic.copy(
                                likes = if (isLiked) comic.likes + 1 else (comic.likes - 1).coerceAtLeast(0),
                                liked = isLiked
                            )
                        )
                    } else item
                } else item
            }
        }
    }

    /**
     * The share count is set to the given total, not incremented, and left alone when it already
     * matches.
     */
    private fun updateFeedItemShareCount(contentId: String, shareCount: Int) {
        updateFeedItems { currentData ->
            currentData.map { item ->
                if (item is InteractiveComicFeedItem) {
                    val comic = item.interactiveComic
                    if (comic.contentId == contentId && comic.shares != shareCount) {
                        item.copy(interactiveComic = comic.copy(shares = shareCount))
                    } else item
                } else item
            }
        }
    }

    /**
     * changed is set inside the transform, which updateFeedItems runs synchronously, so it is
     * final before it is read below.
     */
    private fun updateStoryLikeStatus(storyId: String, isLiked: Boolean) {
        var changed = false
        updateFeedItems { currentData ->
            currentData.map { item ->
                if (item is StoryFeedCardItem) {
                    val storyWithStatus = item.storyFeedItem
                    if (item.itemId == storyId && storyWithStatus.story.liked != isLiked) {
                        changed = true
                        val story = storyWithStatus.story
                        val likes = story.likes
                        item.copy(
                            storyFeedItem = storyWithStatus.copy(
                                story = story.copy(
                                    likes = if (isLiked) likes + 1 else maxOf(0, likes - 1),
                                    liked = isLiked
                                )
                            )
                        )
                    } else item
                } else item
            }
        }
        // Friends and Home are told only when a card actually changed, so a repeat of the current
        // like state stops here.
        if (changed) {
            AppLogger.logE("$TAG 点赞状态发生变化，同步到 Home Friends，storyId=$storyId", TAG)
            MainViewModelProvider.getFriendsViewModel().updateLikeStatus(1, storyId, isLiked)
            MainViewModelProvider.getHomeViewModel().updateLikeState(-1, storyId, isLiked)
            return
        }
        AppLogger.logE("$TAG 点赞状态未变化，storyId=$storyId，跳过同步", TAG)
    }

    /**
     * Like updateStoryLikeStatus: the total is written only to a differing card, and the other
     * screens are told only on a change.
     */
    private fun updateStoryShareCount(storyId: String, shareCount: Int) {
        var changed = false
        updateFeedItems { currentData ->
            currentData.map { item ->
                if (item is StoryFeedCardItem) {
                    val storyWithStatus = item.storyFeedItem
                    if (item.itemId == storyId && storyWithStatus.story.shares != shareCount) {
                        changed = true
                        item.copy(
                            storyFeedItem = storyWithStatus.copy(
                                story = storyWithStatus.story.copy(shares = shareCount)
                            )
                        )
                    } else item
                } else item
            }
        }
        if (changed) {
            AppLogger.logE("$TAG 分享数已更新，准备同步到 Home Friends，storyId=$storyId", TAG)
            MainViewModelProvider.getFriendsViewModel().updateShareCount(1, shareCount, storyId)
            // Home is given a copy function instead of a flag, and it sets the same absolute share
            // total on its own item.
            MainViewModelProvider.getHomeViewModel().updateStoryByStoryId(storyId) {
                it.copy(story = it.story.copy(shares = shareCount))
            }
            return
        }
        AppLogger.logE("$TAG 分享数未变更，跳过同步，storyId=$storyId", TAG)
    }

    // ========== 初始化 ==========

    /**
     * 初始化用户数据，支持自己/他人切换
     */
    fun initialize(
        userProfileType: ProfileOwnerType,
        userId: String,
        onNavigationToUserFeed: (String, String) -> Unit,
        onDraftClick: () -> Unit = {},
        onSettingsClick: () -> Unit,
        navigateToAvatarPreview: (String, String) -> Unit,
        navigateToAvatarCrop: (ProfileTagLayout) -> Unit,
        navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
        navigateToFollowList: (String, String) -> Unit,
        followError: ((String) -> Unit)?
    ) {
        // Same user: an own-type page reloads everything after an error page, and otherwise
        // refreshes only the profile; another user's page loads nothing. A new user is reset first
        // and then stored, because loadUserData reads currentUserId from profileUserId.
        if (profileUserId == userId) {
            if (userProfileType == ProfileOwnerType.TYPY_MINE) {
                if (_uiState.value.isErrorPage) {
                    loadUserData(true)
                } else {
                    refreshUserProfile()
                }
            }
        } else {
            resetOnUserSwitch()
            profileUserId = userId
            profileType = userProfileType
            loadUserData(true)
        }
        // Callbacks are replaced on every call, so the most recent screen's lambdas are the ones
        // invoked.
        this.onNavigationToUserFeed = onNavigationToUserFeed
        this.onDraftClick = onDraftClick
        this.onSettingsClick = onSettingsClick
        onAvatarPreview = navigateToAvatarPreview
        onAvatarCrop = navigateToAvatarCrop
        onAlbumPicker = navigateToAlbumPicker
        onFollowList = navigateToFollowList
        onFollowClick = followError
    }

    /**
     * 重置所有有状态成员（用户切换前调用）
     */
    private fun resetOnUserSwitch() {
        // Jobs are cancelled before the flows are cleared, so that no request for the previous
        // user can write into the new state.
        selectedIndex = -1
        storyItemsCache = emptyList()
        // 使在途的贴纸同步结果失效
        stickerSyncVersion += 1
        // The version was raised on the line above, so a sync result that still arrives is dropped
        // by its version check.
        stickerSyncJob?.cancel()
        stickerSyncJob = null
        userDataJob?.cancel()
        userDataJob = null
        storiesLoadMoreJob?.cancel()
        storiesLoadMoreJob = null
        cancelProfileRoleRequests()
        _uiState.update { UserProfileUiState() }
        _userProfile.update { null }
        _profileEdit.update {
            OcDisplayUiState(isRoleTabSupported = FeatureConfigs.isUserCharacterEnabled())
        }
        // Zero means no first page yet, and loadMoreStories refuses to run until loadUserData sets
        // it to 1.
        storyPage = 0
        _stories.update { emptyList() }
        _feedItems.update { emptyList() }
        _loadingMore.update { false }
        _canLoadMore.update { false }
        _loadError.update { AvatarAnimationState() }
        _uiState.update { it.copy(showMoreSheet = false) }
    }

    // ========== 数据加载 ==========

    fun loadUserData(isRefresh: Boolean) {
        // Any failure in the profile or first-page request ends up here and shows the error page.
        // Cancellation is not reported to a CoroutineExceptionHandler, so a user switch does not
        // show it.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Logger.d(TAG, "loadUserData failed, isRefresh=$isRefresh: ${throwable.message}")
            _uiState.update { it.copy(isErrorPage = true) }
        }
        // The order is profile, then error flag cleared, then items, then roles. If the items
        // request fails after the profile succeeded, the handler sets isErrorPage back to true.
        userDataJob = viewModelScope.launch(exceptionHandler) {
            val userId = currentUserId
            val profile = loadUserProfileInternal(userId)
            updateUserProfileFromNet(profile)
            _uiState.update { it.copy(isErrorPage = false) }
            // Page 1 replaces the list, and storyPage = 1 enables loadMoreStories to ask for page
            // 2.
            val page = loadUserItemsInternal(userId, 1)
            storyPage = 1
            setFeedItems(page.feedItems)
            _canLoadMore.value = page.hasMore
            // A refresh forces the roles to reload. Called with isRefresh false, roles reload only
            // when idle or after an error.
            loadProfileRoles(force = isRefresh)
        }
    }

    /**
     * Errors are swallowed by runCatching, so a failed refresh leaves the shown profile in place.
     */
    fun refreshUserProfile() {
        viewModelScope.launch {
            runCatching { loadUserProfileInternal(currentUserId) }
                .onSuccess { updateUserProfileFromNet(it) }
        }
    }

    /**
     * A success without data throws. A failure with ERROR_CODE_USER_BLOCKED becomes an empty page
     * with hasMore false instead of an error. Any other failure throws with the server message,
     * and loadUserData turns it into the error page.
     */
    private suspend fun loadUserItemsInternal(userId: String, page: Int): UserItemsPage {
        val response = userProfileApi.getUserItems(page, PAGE_SIZE, userId)
        if (response.isSuccess()) {
            val data = response.data ?: throw Exception(response.responseMsg())
            return FeedMapper.toFeedPage(data, page)
        }
        if (response.code != ERROR_CODE_USER_BLOCKED) {
            throw Exception(response.responseMsg())
        }
        _loadError.update { AvatarAnimationState() }
        return UserItemsPage(emptyList(), false, 0)
    }

    /**
     * A failed reply or empty data throws with the server message, or a local string when there is
     * none.
     */
    private suspend fun loadUserProfileInternal(userId: String): UserProfile {
        val response = userProfileApi.getUserProfile(userId)
        if (!response.isSuccess()) {
            throw Exception(response.msg ?: StringResources.getString(R.string.home_profile_get_failed))
        }
        val data = response.data
            ?: throw Exception(response.msg ?: StringResources.getString(R.string.home_profile_data_empty))
        // Only the signed-in user's own profile is written back to AccountHelper.
        if (TextUtils.equals(userId, AccountHelper.currentUserId())) {
            AccountHelper.saveUserProfile(data)
        }
        return data
    }

    /** Shows a profile the user has just edited. */
    fun updateUserProfile(profile: UserProfile) = updateUserProfileFromNet(profile)

    /**
     * Stickers are compared after dropping repeated tagIds, keeping the first of each. The server
     * list [A, A, B] compares as [A, B]. The edit list is replaced only when the lists differ, so
     * an unchanged server copy does not overwrite the local list.
     */
    private fun updateUserProfileFromNet(profile: UserProfile) {
        fun getProfileStickers(profile: UserProfile?): List<ProfileTagLayout> {
            return (profile?.ocDisplay?.selectedTagIdsLayout ?: emptyList())
                .distinctBy { it.tagId }
        }

        val currentStickers = getProfileStickers(_userProfile.value)
        val newStickers = getProfileStickers(profile)
        if (currentStickers != newStickers) {
            _profileEdit.update { it.copy(currentUserStickers = newStickers) }
        }
        _userProfile.update { profile }
        // A blocking profile cancels the role requests and clears their state, as handleBlockEvent
        // does.
        if (profile.isBlocking) {
            cancelProfileRoleRequests(true)
        }
    }

    /**
     * When ocDisplay is null, the copied profile keeps it null, but the edit list is still set to
     * stickers.
     */
    private fun updateProfileStickerLayout(stickers: List<ProfileTagLayout>) {
        val profile = _userProfile.value ?: return
        val ocDisplay = profile.ocDisplay
        val updatedProfile = profile.copy(ocDisplay = ocDisplay?.copy(selectedTagIdsLayout = stickers))
        _userProfile.update { updatedProfile }
        _profileEdit.update { it.copy(currentUserStickers = stickers) }
        if (TextUtils.equals(updatedProfile.userId, AccountHelper.currentUserId())) {
            AccountHelper.saveUserProfile(updatedProfile)
        }
    }

    /**
     * Success opens the onboarding screen with a welcome text; failure shows the use case's
     * message as a toast.
     */
    private suspend fun startProfileOcCreateOnboarding() {
        when (val result = startOnboardUseCase.execute(OnboardScene.PROFILE_OC_CREATE)) {
            is StartOnboardUseCase.StartOnboardResult.Success -> {
                val welcomeText =
                    StringResources.getString(R.string.home_profile_oc_create_login_boarding_welcome)
                navigator.emit(
                    NavigationEvent.NavigateToBraroTia(
                        source = "profile_oc_create",
                        onboardingEntrySource = "profile_oc_create",
                        welcomeText = welcomeText
                    )
                )
            }

            is StartOnboardUseCase.StartOnboardResult.Failed -> ToastUtils2.shortToast(result.message)
        }
    }

    // ========== 拉黑 ==========

    fun blockUser(userId: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // The profile flow is not changed here; the result reaches the caller only through
        // onSuccess or onError.
        viewModelScope.launch {
            when (val result = blockUserUseCase.blockUser(userId, 1)) {
                is BlockUserUseCase.BlockUserResult.Success -> onSuccess()
                is BlockUserUseCase.BlockUserResult.Failed -> onError(result.message)
            }
        }
    }

    fun unblockUser(userId: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // Same as blockUser: the result is reported only through the callbacks.
        viewModelScope.launch {
            when (val result = blockUserUseCase.unblockUser(userId)) {
                is BlockUserUseCase.BlockUserResult.Success -> onSuccess()
                is BlockUserUseCase.BlockUserResult.Failed -> onError(result.message)
            }
        }
    }

    // ========== 角色列表 ==========

    fun cancelProfileRoleRequests(resetState: Boolean = false) {
        // All three role jobs stop. With resetState, the roles paging goes back to a fresh
        // ProfileRolePagingState.
        roleLibraryJob?.cancel()
        roleLibraryJob = null
        profileRolesJob?.cancel()
        profileRolesJob = null
        profileRolesLoadMoreJob?.cancel()
        profileRolesLoadMoreJob = null
        if (resetState) {
            _uiState.update { it.copy(profileRoles = ProfileRolePagingState()) }
        }
    }

    /**
     * Delegates to AccountHelper with profileUserId, which is null before initialize.
     */
    fun isCurrentUser(): Boolean {
        return AccountHelper.isCurrentUser(profileUserId)
    }

    /**
     * True only with the redesign on, the Roles tab selected, and the profile not blocking. A
     * profile that has not loaded yet counts as not blocking.
     */
    fun isRolesTabActive(): Boolean {
        if (_uiState.value.isCreationTabRedesignEnabled) {
            val profile = _userProfile.value
            if ((profile == null || !profile.isBlocking) &&
                _uiState.value.selectedContentTab == ListTab.Roles
            ) {
                return true
            }
        }
        return false
    }

    /**
     * force: 无视当前状态强制加载；silent: 保留已有内容静默刷新
     */
    fun loadProfileRoles(force: Boolean = false, silent: Boolean = false) {
        // Roles load only under the redesign and never for a blocked profile.
        if (!_uiState.value.isCreationTabRedesignEnabled) return
        if (_userProfile.value?.isBlocking == true) return
        // On the own page, force and silent are ignored: one subscription to RoleLibraryCache
        // keeps the list current. The filter skips cache state that belongs to another user, and
        // distinctUntilChanged skips unchanged lists.
        if (isCurrentUser()) {
            if (roleLibraryJob?.isActive == true) return
            val userId = profileUserId ?: return
            RoleLibraryCache.activate(userId)
            roleLibraryJob = viewModelScope.launch {
                RoleLibraryCache.cache.state
                    .filter { it.userId == userId }
                    .map { it.mineRoles }
                    .distinctUntilChanged()
                    .collect { roles ->
                    _uiState.update { state ->
                        state.copy(
                            profileRoles = state.profileRoles.copy(
                                roles = roles,
                                firstLoadState = if (roles.isEmpty()) EmptyContent else ContentState()
                            )
                        )
                    }
                }
            }
            return
        }
        // Another user's roles: a first load already running is not restarted.
        if (profileRolesJob?.isActive == true) return
        val userId = profileUserId ?: return
        val previousState = _uiState.value.profileRoles
        val loadState = previousState.firstLoadState
        val hasContent = loadState is ContentState
        // Worked cases: force with ContentState loads; a plain call with ContentState or
        // LoadingState returns; a silent call with IdleContent has shouldLoad true but
        // canRefreshSilently false, so it returns as well.
        val shouldLoad = force || silent ||
                loadState == IdleContent || loadState is ErrorState
        val canRefreshSilently = !silent || hasContent ||
                loadState == EmptyContent || loadState is ErrorState
        if (!shouldLoad || !canRefreshSilently) return
        // A pending append is cancelled, because the cursor is about to be reset and its page
        // would no longer fit.
        profileRolesLoadMoreJob?.cancel()
        profileRolesLoadMoreJob = null
        // A silent refresh over content keeps the list visible as ContentState(true); other silent
        // calls use LoadingState(true); the rest use LoadingState(). EndState with a null cursor
        // blocks appends until the first page arrives.
        _uiState.update { state ->
            val newLoadState = when {
                silent && hasContent -> ContentState(true)
                silent -> LoadingState(true)
                else -> LoadingState()
            }
            state.copy(
                profileRoles = state.profileRoles.copy(
                    firstLoadState = newLoadState,
                    appendState = EndState,
                    nextCursor = null
                )
            )
        }
        val job = viewModelScope.launch {
            try {
                val page = loadUserRolesPage(userId, null)
                // The first page replaces the roles, and a non-null cursor puts appending back to
                // idle.
                _uiState.update { state ->
                    state.copy(
                        profileRoles = state.profileRoles.copy(
                            roles = page.items,
                            firstLoadState = if (page.items.isEmpty()) EmptyContent else ContentState(),
                            appendState = if (page.nextCursor != null) LoadStateIdle else EndState,
                            nextCursor = page.nextCursor
                        )
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelProfileRoleRequests stops the request
                // without an error state being written.
                throw e
            } catch (e: Exception) {
                // A silent failure restores previousState, the snapshot taken before the request
                // started, roles included. Otherwise the error message is shown.
                _uiState.update { state ->
                    state.copy(
                        profileRoles = if (silent) previousState else state.profileRoles.copy(firstLoadState = ErrorState(e.message.orEmpty()))
                    )
                }
            }
        }
        // The reference is cleared only while it still points at this job. A newer job assigned
        // meanwhile is kept.
        profileRolesJob = job
        job.invokeOnCompletion {
            if (profileRolesJob === job) {
                profileRolesJob = null
            }
        }
    }

    /**
     * One page of the viewed user's roles; a failed request is thrown so callers keep their error
     * handling.
     */
    private suspend fun loadUserRolesPage(userId: String, cursor: String?): RolePage =
        when (val result = roleRepository.getRoles(
            RoleLibraryTab.Profile,
            profile = userId,
            pageSize = PROFILE_ROLE_PAGE_SIZE,
            cursor = cursor
        )) {
            is SuccessResult -> result.value
            is FailedResult -> throw IllegalStateException(result.message)
        }

    /**
     * isAutoLoad 为 true 时，上次加载更多失败后不再自动重试
     */
    fun loadMoreProfileRoles(isAutoLoad: Boolean = false) {
        // Nothing is loaded for a blocked profile.
        if (_userProfile.value?.isBlocking == true) return
        if (isCurrentUser()) {
            // Own page: the cache loads the next page itself, except for an automatic load after
            // an AppendError.
            if (!isAutoLoad || _uiState.value.profileRoles.appendState !is AppendError) {
                RoleLibraryCache.loadMoreMine()
            }
            return
        }
        val rolesState = _uiState.value.profileRoles
        val appendState = rolesState.appendState
        // Worked cases: appending needs content that is not refreshing, a cursor, and an append
        // state of idle or error. LoadStateLoading and EndState return. An AppendError is retried
        // only when the call is not automatic.
        val contentState = rolesState.firstLoadState as? ContentState ?: return
        if (contentState.refreshing) return
        if (isAutoLoad && appendState is AppendError) return
        if (appendState != LoadStateIdle && appendState !is AppendError) return
        val userId = profileUserId ?: return
        val cursor = rolesState.nextCursor ?: return
        // Marked as loading before launching, so another call returns at the guard above.
        _uiState.update { state ->
            state.copy(
                profileRoles = state.profileRoles.copy(appendState = LoadStateLoading)
            )
        }
        val job = viewModelScope.launch {
            try {
                val page = loadUserRolesPage(userId, cursor)
                _uiState.update { state ->
                    val current = state.profileRoles
                    state.copy(
                        profileRoles = current.copy(
                            roles = current.roles + page.items,
                            appendState = if (page.nextCursor != null) LoadStateIdle else EndState,
                            nextCursor = page.nextCursor
                        )
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The failure is kept as AppendError, which stops automatic retries until a manual
                // load.
                _uiState.update { state ->
                    state.copy(
                        profileRoles = state.profileRoles.copy(
                            appendState = AppendError(e.message.orEmpty())
                        )
                    )
                }
            }
        }
        profileRolesLoadMoreJob = job
        job.invokeOnCompletion {
            if (profileRolesLoadMoreJob === job) {
                profileRolesLoadMoreJob = null
            }
        }
    }

    /**
     * Paging goes to roles when the Roles tab is active, and to stories otherwise.
     */
    fun loadMoreProfileContent(isAutoLoad: Boolean = false) {
        if (isRolesTabActive()) {
            loadMoreProfileRoles(isAutoLoad)
            return
        }
        loadMoreStories(isAutoLoad)
    }

    fun getRoleClickAction(role: RoleSummary): RoleItemAction {
        // A self-image role without a cover leads to creating one. Otherwise the role opens only
        // while it is available.
        if (role.isSelfImage) {
            if (role.coverImageUrl.isNullOrBlank()) {
                return RoleItemAction.CreateSelfRole
            }
        }
        // A self-image role that has a cover but is unavailable falls through to Ignore.
        if (role.isAvailable) {
            return RoleItemAction.OpenDetail
        }
        return RoleItemAction.Ignore
    }

    fun createWithRole(role: RoleSummary) {
        // Same conversion as in applyProfileRoleMutation: toCharacterItem first, otherwise a
        // CharacterItem built from the summary's fields.
        val item = role.toCharacterItem() ?: CharacterItem(
            characterId = role.characterId,
            name = role.name,
            characterDesc = role.name,
            coverImageUrl = role.coverImageUrl,
            coverImageSource = role.coverImageSource,
            imageCount = role.imageCount,
            available = role.isAvailable,
            status = role.status.name.lowercase(),
            visibility = role.isPublic,
            isOwner = role.isOwner,
            creatorUserId = role.creatorUserId,
            isSelfImage = role.isSelfImage,
            isOfficial = role.isOfficial
        )
        // The source tells the creator whether it was opened from the own page or from someone
        // else's.
        val source = if (profileType == ProfileOwnerType.TYPY_MINE) "mine" else "profile"
        val param = GlobalZenroBexInitParam(
            source = source,
            projectType = ProjectType.TEXT.value,
            creationMode = ContentType.TEXT,
            initCharacterCreation = CharacterInitialData("create", "role_tab_create"),
            initialCharacterItems = listOf(item)
        )
        navigator.emit(NavigationEvent.NavigateToGlobalZenroBex(param))
    }

    /** The own Roles tab's create cell: the creator opens on a new role. */
    fun createNewRole() {
        // Unlike createWithRole, no initial character is passed, and the source is always "mine".
        val param = GlobalZenroBexInitParam(
            source = "mine",
            projectType = ProjectType.TEXT.value,
            creationMode = ContentType.TEXT,
            initCharacterCreation = CharacterInitialData("create", "role_tab_create"),
        )
        navigator.emit(NavigationEvent.NavigateToGlobalZenroBex(param))
    }

    fun selectContentTab(tab: ListTab) {
        // Nothing happens when the redesign is off or the tab is already selected.
        if (!_uiState.value.isCreationTabRedesignEnabled || _uiState.value.selectedContentTab == tab) return
        _uiState.update { it.copy(selectedContentTab = tab) }
        // Opening Roles calls loadProfileRoles without force, so a list that has already loaded is
        // not fetched again.
        if (tab == ListTab.Roles) {
            loadProfileRoles()
        }
    }

    // ========== 加载更多 ==========

    fun loadMoreStories(isAutoLoad: Boolean = true) {
        // Worked case: with storyPage 1, _canLoadMore true and nothing loading, page 2 is
        // requested. storyPage advances only on success, so a retry after a failure asks for page
        // 2 again.
        if (storyPage > 0 && _canLoadMore.value) {
            if (!_loadingMore.value) {
                val nextPage = storyPage + 1
                _loadingMore.value = true
                // Clears any earlier message before this request.
                messages.clearMessage()
                storiesLoadMoreJob = viewModelScope.launch {
                    try {
                        val page = loadUserItemsInternal(currentUserId, nextPage)
                        storyPage = nextPage
                        appendFeedItems(page.feedItems)
                        _canLoadMore.value = page.hasMore
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Failures of automatic loads stay silent; a manual load shows the message
                        // as a toast.
                        if (!isAutoLoad) {
                            e.message?.let { ToastUtils2.shortToast(it) }
                        }
                    } finally {
                        // finally clears the flag even on cancellation, so paging is not blocked
                        // after a user switch.
                        _loadingMore.value = false
                    }
                }
            }
        }
    }

    // ========== 关注功能 ==========

    fun handleFollowClick() {
        // Without a login, nothing is sent; the "follow" callback from initialize handles it.
        if (!AccountHelper.isLoggedIn()) {
            onFollowClick?.invoke("follow")
            return
        }
        val profile = _userProfile.value
        // A null profile also goes to executeFollow, whose coroutine returns at once without a
        // profile.
        if (profile == null || !profile.isFollowing) {
            executeFollow()
            return
        }
        // 已关注时先弹确认框
        _uiState.update { it.copy(showCancelFollowDialog = true) }
    }

    /** Answer of the unfollow confirm box: confirm unfollows through toggleFollow, cancel only closes it. */
    fun onCancelFollowDialogResult(confirmed: Boolean) {
        // The dialog closes on either answer; only a confirmation goes on to unfollow.
        _uiState.update { it.copy(showCancelFollowDialog = false) }
        if (confirmed) viewModelScope.launch { toggleFollow() }
    }

    fun setShowMoreSheet(show: Boolean) {
        // Opens or closes the more sheet; a user switch closes it as well.
        _uiState.update { it.copy(showMoreSheet = show) }
    }

    fun removeFollower() {
        // The job runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch { RemoveFollowerJob(this@UserProfileViewModel).run() }
    }

    fun onDraftCardClick() {
        // Does nothing before initialize has stored the draft callback.
        onDraftClick?.invoke()
    }

    fun executeFollow() {
        // The follow event is reported before the request, so it is logged even when the request
        // fails.
        _userProfile.value?.reportFollowEvent("profile")
        viewModelScope.launch {
            val profile = _userProfile.value ?: return@launch
            val userId = profile.userId ?: return@launch
            // On success the local profile is updated through handleFollowingStatusChanged, which
            // applies only if the user is still on screen and not already followed.
            when (val result = followUserUseCase.executeOnIo(userId, "follow")) {
                is FollowUserUseCase.FollowUserResult.Success -> handleFollowingStatusChanged(userId, true)
                is FollowUserUseCase.FollowUserResult.Failed -> ToastUtils2.shortToast(result.message)
            }
        }
    }

    // ========== OC ==========

    fun onOcCreateEntryClick() {
        // Only the own page, a user with OC status NONE, and no creation in progress start
        // onboarding. The click is reported before onboarding starts.
        if (profileType == ProfileOwnerType.TYPY_MINE) {
            val profile = _userProfile.value
            if (profile?.userOcStatus == UserOcStatus.NONE && !ocCreateInProgress) {
                val otherUserId = _userProfile.value?.userId ?: ""
                Analytics.event("profile_oc_create_click")
                    .putString("current_page", "mine")
                    .putString("other_user_id", otherUserId)
                    .putString("profile_display_type", "oc_create_entry")
                    .report()
                viewModelScope.launch { startProfileOcCreateOnboarding() }
            }
        }
    }

    fun updateOcDisplayType(ocDisplayType: BodyType) {
        // Only the display type changes; stickers and flags keep their values.
        _profileEdit.update { it.copy(ocDisplayType = ocDisplayType) }
    }

    // ========== 贴纸 ==========

    fun trackStickerDrag(sticker: ProfileTagLayout, dragResult: String) {
        // Reports the sticker's tag name together with the result string the caller passes.
        Analytics.event("profile_sticker_drag_result")
            .putString("tag_name", sticker.tagName)
            .putString("drag_result", dragResult)
            .report()
    }

    fun removeSticker(targetSticker: ProfileTagLayout) {
        // Every sticker with the target's tagId is removed, not just the first. A sticker without
        // a tagId must equal the target in full to be removed.
        _profileEdit.update { state ->
            val remaining = state.currentUserStickers.filter { sticker ->
                val tagId = targetSticker.tagId
                // 有 tagId 时按 tagId 匹配，否则按整体相等匹配
                if (!tagId.isNullOrBlank()) {
                    sticker.tagId != targetSticker.tagId
                } else {
                    sticker != targetSticker
                }
            }
            if (remaining.size != state.currentUserStickers.size) {
                state.copy(currentUserStickers = remaining)
            } else {
                state
            }
        }
        // The sync runs even when nothing was removed; it returns early when the list matches the
        // saved one.
        syncStickersToServer(RefreshMode.SILENT)
    }

    /**
     * 更新贴纸位置与旋转，被更新的贴纸移到列表末尾
     */
    fun updateStickerLayout(
        sticker: ProfileTagLayout,
        xRatio: Float,
        yRatio: Float,
        rotation: Float,
        persist: Boolean = true
    ) {
        // Matching follows removeSticker: by tagId when the sticker has one, otherwise by full
        // equality. An unknown sticker leaves the state unchanged.
        _profileEdit.update { state ->
            val index = state.currentUserStickers.indexOfFirst { item ->
                val tagId = sticker.tagId
                if (!tagId.isNullOrBlank()) {
                    item.tagId == sticker.tagId
                } else {
                    item == sticker
                }
            }
            if (index >= 0) {
                val stickers = state.currentUserStickers.toMutableList()
                val moved = stickers.removeAt(index)
                // The updated sticker is moved to the end of the list. Positions are clamped to
                // the 0..1 range, for example 1.3 becomes 1.0, while the rotation is stored unclamped.
                stickers.add(
                    if (persist) {
                        moved.copy(
                            x = xRatio.coerceIn(0f, 1f),
                            y = yRatio.coerceIn(0f, 1f),
                            r = rotation
                        )
                    } else {
                        // With persist false, only the rotation changes and the stored
                        // position is kept.
                        moved.copy(r = rotation)
                    }
                )
                state.copy(currentUserStickers = stickers)
            } else {
                state
            }
        }
        // Each change starts a silent sync, and each new sync cancels the silent one before it, so
        // during a drag only the latest layout is saved.
        syncStickersToServer(RefreshMode.SILENT)
    }

    /**
     * Puts the option on the card as a sticker at a random spot and tilt, or takes it off when it
     * is already there. Nothing is saved until the overlay saves or closes.
     */
    fun toggleSticker(option: OnboardQuestionOption) {
        // An option without an id cannot become a sticker, so the call does nothing.
        val tagId = option.id ?: return
        _profileEdit.update { state ->
            val stickers = state.currentUserStickers
            if (stickers.any { it.tagId == tagId }) {
                state.copy(currentUserStickers = stickers.filter { it.tagId != tagId })
            } else {
                // Worked case: nextFloat 0 gives 0.2 and a value near 1 gives just under 0.8;
                // nextInt excludes 16, so the tilt is -15 to 15.
                val sticker = ProfileTagLayout(
                    tagId = tagId,
                    tagName = option.name,
                    imageUrl = option.data?.imageUrl,
                    backgroundUrl = option.data?.backgroundUrl,
                    labelImageUrl = option.data?.labelImageUrl,
                    // Kept off the card's edges: 0.2..0.8 of its width and height, -15..15 degrees.
                    x = 0.2f + Random.nextFloat() * 0.6f,
                    y = 0.2f + Random.nextFloat() * 0.6f,
                    r = Random.nextInt(-15, 16).toFloat()
                )
                // The new sticker goes on top, at the end of the list.
                state.copy(currentUserStickers = stickers + sticker)
            }
        }
    }

    /** Saves the stickers now; [onComplete] runs once they are saved (or were unchanged). */
    fun saveStickers(mode: RefreshMode, onComplete: () -> Unit = {}) = syncStickersToServer(mode, onComplete)

    /**
     * Returns at once while an explicit save is running, so neither a drag nor a removal can start
     * a second save.
     */
    fun syncStickersToServer(mode: RefreshMode, onComplete: () -> Unit = {}) {
        if (_profileEdit.value.isSavingStickers) return
        // Both lists drop repeated tagIds before comparing, as updateUserProfileFromNet does.
        val stickers = _profileEdit.value.currentUserStickers.distinctBy { it.tagId }
        val savedStickers = (_userProfile.value?.ocDisplay?.selectedTagIdsLayout ?: emptyList())
            .distinctBy { it.tagId }
        // The version is raised and the silent job cancelled before the equality check. Dragging a
        // sticker away and back to its saved spot therefore drops the pending sync of the
        // in-between layout.
        stickerSyncVersion += 1
        val version = stickerSyncVersion
        stickerSyncJob?.cancel()
        stickerSyncJob = null
        // An unchanged list counts as saved: onComplete runs at once and no request is sent.
        if (stickers == savedStickers) {
            onComplete()
            return
        }
        // Only explicit saves set isSavingStickers. While one is running, every later call returns
        // at the guard above, including silent ones from drags or removals.
        if (mode == RefreshMode.EXPLICIT) {
            _profileEdit.update { it.copy(isSavingStickers = true) }
        }
        val job = viewModelScope.launch {
            // updateCache is false; on success, updateProfileStickerLayout writes the profile and
            // the account copy itself.
            val result = modifyUserProfileUseCase.execute(tagIds = stickers, updateCache = false)
            // The saving flag is cleared before the version check, so a stale explicit save does
            // not leave the flag set.
            if (mode == RefreshMode.EXPLICIT) {
                _profileEdit.update { it.copy(isSavingStickers = false) }
            }
            // Stale results are dropped: if sync 3 is running and a drag starts sync 4, or the
            // user switches, sync 3 neither updates the profile nor runs its onComplete.
            if (version != stickerSyncVersion) return@launch
            when (result) {
                is ModifyProfileSuccess -> {
                    updateProfileStickerLayout(stickers)
                    onComplete()
                }
                is ModifyUserProfileUseCase.ModifyProfileResult.ModifyProfileFailed ->
                    if (mode == RefreshMode.EXPLICIT) ToastUtils2.shortToast(result.message)
            }
        }
        // Only silent jobs are stored for later cancellation; an explicit save always runs until
        // it finishes.
        if (mode == RefreshMode.SILENT) {
            stickerSyncJob = job
        }
    }

    /**
     * PAGE_SIZE is the number of feed items per stories page, and PROFILE_ROLE_PAGE_SIZE the
     * number of roles per cursor page.
     */
    companion object {
        /**
         * Compared with the response code in loadUserItemsInternal, where it yields an empty page
         * instead of an error.
         */
        const val ERROR_CODE_USER_BLOCKED = 2201
        const val PAGE_SIZE = 5
        private const val PROFILE_ROLE_PAGE_SIZE = 20
        private const val TAG = "UserProfileViewModel"
    }
}
