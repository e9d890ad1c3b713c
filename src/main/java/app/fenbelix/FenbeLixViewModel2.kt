/*
 * Drives one interactive comic card in a feed. It seeds like, comment, share, visibility and
 * follow values as state flows from the item, then refreshes them through updateFromComic and
 * changes them through the like, follow and share flows. Like and follow clicks go to lazily built
 * handlers, which read and write this state only through callbacks. The share sheet, delete
 * confirmation, visibility sheet and report dialog live in one overlay state, and each is toggled
 * by copying that state. Share picks report an analytics event and then launch shareStory in
 * viewModelScope.
 */
package app.fenbelix

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.thirdparty.share.api.ShareServiceApi
import com.callelor.moment.thirdparty.share.api.getInstance
import app.account.AccountHelper
import app.feedlike.FeedFollowClickContext
import app.feedlike.FeedLikeCallbacks
import app.feedlike.FeedLikeClickContext
import app.feedlike.FeedLikeRepository
import app.feedlike.FollowClickHandler
import app.feedlike.LikeClickHandler
import app.feedlike.FollowCallbacks
import app.model2.ClickType
import app.model2.FeedInteractionTarget
import app.model2.FeedSource
import app.model2.InteractiveComicFeedItem
import app.model2.toFeedInteractionTarget
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.player.callback.PlayerCallback
import app.rating.RatingPromptManager
import app.share.action.DeleteAction
import app.share.channel.XhsShareChannel
import app.share.report.ReportAction
import app.share.save.UnsupportedSaveAction
import app.share.visibility.VisibilitySettingsAction
import app.share2.CopyShareLinkAction
import app.share2.ItemWXTimelineShareAction
import app.share2.ItemShareTarget
import app.share2.ItemWXShareAction
import app.share2.ShareToQqAction
import app.state.model.LoginInitParam
import app.obtato.GroupPageClickParams
import app.obtato.GroupShareSuccessParams
import app.obtato.StoryEventReporter
import app.toast.ToastUtils2.shortToast
import app.usecase.FollowUserUseCase
import app.util2.StringResources.getString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import miio.GetFeedItemDetailUseCase
import com.callelor.moment.common.bean.user.BaseUserInfo
import mers.PermissionType2
import moment.comment.CommentViewModel
import provider.ProviderHolder
import provider.Providers
import provider.inject
import org.koin.core.Koin
import share.action.SelectableItem
import share.douyin.DouyinShareAction
import share.link.ShareChannelSorter
import plde.WeiboShareAction

/**
 * The constructor item becomes the first comicItem and the starting value of every counter flow.
 * requestId and isRecFeed are copied into each interaction target.
 */
class FenbeLixViewModel2(
    interactiveComic: InteractiveComicItem,
    internal val requestId: String? = null,
    internal val isRecFeed: Boolean? = null
) : ViewModel(), ProviderHolder {

    /**
     * This is resolved through inject() against the Koin instance returned by provide(). Login and
     * follow or like redirects all go out through this dispatcher.
     */
    private val navigator: NavigatorDispatcher by inject()

    internal val getFeedItemDetailUseCase: GetFeedItemDetailUseCase by lazy {
        GetFeedItemDetailUseCase()
    }
    private val followUserUseCase: FollowUserUseCase by lazy {
        FollowUserUseCase()
    }
    internal val feedItemMutationUseCase: FeedLikeRepository by lazy {
        FeedLikeRepository()
    }
    /**
     * The handler is built on the first like click. It gets viewModelScope, so its coroutines are
     * cancelled when the view model is cleared.
     */
    private val feedItemLikeHandler: LikeClickHandler by lazy {
        LikeClickHandler(feedItemMutationUseCase, navigator, viewModelScope)
    }
    private val feedItemFollowHandler: FollowClickHandler by lazy {
        FollowClickHandler(followUserUseCase, navigator, viewModelScope)
    }
    val commentViewModel: CommentViewModel by lazy {
        // It is keyed by the comic's contentId from the constructor. A later updateFromComic does
        // not rebuild it.
        CommentViewModel(interactiveComic.contentId, 2, interactiveComic.contentId)
    }

    /**
     * The getter calls getInstance on every access rather than holding a reference.
     */
    internal val storyShareApi: ShareServiceApi
        get() = ShareServiceApi.getInstance()

    /**
     * Only the overlay flags and the share action list live here. Counts and follow state use
     * their own flows so they can be updated on their own.
     */
    private val _uiState = MutableStateFlow(FenbeLixFeedCardUiState())
    val uiState: StateFlow<FenbeLixFeedCardUiState> = _uiState.asStateFlow()

    private val _liked = MutableStateFlow(interactiveComic.liked)
    val liked: StateFlow<Boolean> = _liked.asStateFlow()

    internal val likesMutable = MutableStateFlow(interactiveComic.likes)
    val likes: StateFlow<Int> = likesMutable.asStateFlow()

    internal val commentsMutable = MutableStateFlow(interactiveComic.comments)
    val comments: StateFlow<Int> = commentsMutable.asStateFlow()

    internal val sharesMutable = MutableStateFlow(interactiveComic.shares)
    val shares: StateFlow<Int> = sharesMutable.asStateFlow()

    internal val visibilityMutable = MutableStateFlow(interactiveComic.visibleType)
    val visibility: StateFlow<Int> = visibilityMutable.asStateFlow()

    /**
     * This is true only when a creator exists and its isFollowing is true. A missing creator
     * counts as not followed.
     */
    internal val followedMutable = MutableStateFlow(interactiveComic.creator?.isFollowing == true)
    val followed: StateFlow<Boolean> = followedMutable.asStateFlow()

    /**
     * beginLikeUpdate sets this before the optimistic like, and rollback or success clears it.
     * While it is set, updateFromComic leaves liked and likes alone.
     */
    private var likeInProgress = false
    internal var isSharesPending = false
    var feedItemListener: PlayerCallback? = null
    var followResultCallback: ((Pair<InteractiveComicFeedItem, Boolean>) -> Unit)? = null
    /**
     * updateFromComic replaces this. Targets, share data and ownership checks always read the
     * current item.
     */
    var comicItem: InteractiveComicItem = interactiveComic
        internal set

    fun buildFeedInteractionTarget(): FeedInteractionTarget {
        // The target is rebuilt from comicItem on every call, so events after a refresh carry the
        // newest item data.
        return comicItem.toFeedInteractionTarget(
            reqId = requestId,
            isRec = isRecFeed
        )
    }

    fun hideDeleteConfirm() {
        // Only this flag is cleared. The share list and the other dialogs keep their state.
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(current.overlayState.copy(showDeleteConfirm = false))
        }
    }

    fun hideVisibilitySettingsSheet() {
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(current.overlayState.copy(showVisibilitySettingsSheet = false))
        }
    }

    fun navigateToLogin(source: String, loginEntrance: String) {
        val target = LoginInitParam(
            source = source,
            loginEntrance = loginEntrance
        )
        navigator.emit(target.toNavigationAction())
    }

    /**
     * This refetches only for visible cards outside the AI_CREATOR source with a non-blank
     * contentId. Each qualifying call launches its own fetch, and nothing removes duplicates.
     */
    fun refreshOnSource(source: FeedSource, isVisible: Boolean) {
        if (source != FeedSource.AI_CREATOR && isVisible) {
            val contentId = comicItem.contentId
            if (contentId.isNotBlank()) {
                viewModelScope.launch { fetchFeedDetail(contentId) }
            }
        }
    }

    fun showShareDialog(
        activity: Activity?,
        lifecycleOwner: LifecycleOwner,
        pageName: String,
        fromPageName: String = pageName,
        shareSource: String = "feed"
    ) {
        // Without an activity the share actions cannot be built, so the failure toast shows and no
        // click event is reported.
        if (activity == null) {
            shortToast(getString(R.string.home_share_link_generate_failed))
            return
        }
        val target = buildFeedInteractionTarget()
        // The click event uses the live like and comment counts, so it reflects any optimistic
        // change still in flight.
        StoryEventReporter.reportPageClick(
            params = GroupPageClickParams(
                target = target,
                currentPage = pageName,
                fromPage = fromPageName,
                clickName = "share",
                likeCount = likesMutable.value,
                commentCount = commentsMutable.value,
                referReqId = requestId
            )
        )

        // A null or blank title falls back to the interactive story tag string, which is also the
        // fixed description.
        val title = comicItem.title?.takeIf { it.isNotBlank() }
            ?: getString(R.string.home_feed_interactive_story_tag)
        val itemTarget = ItemShareTarget(
            itemType = 2,
            itemId = comicItem.contentId,
            fallbackTitle = title,
            fallbackDescription = getString(R.string.home_feed_interactive_story_tag),
            fallbackCoverImage = OssUrlUtils.toDownloadUrl(comicItem.coverUri)
        )

        val wechat = listOf(
            ItemWXShareAction(lifecycleOwner, activity, itemTarget),
            ItemWXTimelineShareAction(lifecycleOwner, activity, itemTarget),
            ShareToQqAction(lifecycleOwner, activity, itemTarget)
        )
        val social = listOf(
            XhsShareChannel(lifecycleOwner, activity, directShare = true),
            DouyinShareAction(lifecycleOwner, activity, douyinOnly = true),
            WeiboShareAction(lifecycleOwner, activity, directShare = true)
        )
        val save = listOf(UnsupportedSaveAction())
        val link = listOf(CopyShareLinkAction(activity, viewModelScope, itemTarget))
        val isOwner = AccountHelper.isCurrentUser(comicItem.creator?.userId)
        // Owners get visibility and delete actions, everyone else can report
        val report: List<SelectableItem> = if (isOwner) {
            buildList {
                if (comicItem.reviewStatus == 2) {
                    add(VisibilitySettingsAction(onAction = { showVisibilitySettingsSheet() }))
                }
                add(DeleteAction { showDeleteConfirm() })
            }
        } else {
            listOf(ReportAction { onReportClicked(pageName) })
        }

        val shareList: List<SelectableItem> = buildList {
            addAll(wechat)
            addAll(social)
            addAll(save)
            addAll(link)
            addAll(report)
        }
        // Each action reports through shareToPlatform when it changes. An id that is not a String
        // is sent as an empty string.
        shareList.forEach { action ->
            action.setOnChange { shareId ->
                shareToPlatform(target, action, shareSource, shareId as? String ?: "")
            }
        }
        if (shareList.isEmpty()) {
            shortToast(getString(R.string.home_share_not_supported))
            return
        }

        // A non-null shareActionList means the sheet is shown. The list is sorted by the
        // configured channel order before it is stored, and hideShareDialog sets it back to null.
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(
                current.overlayState.copy(shareActionList = ShareChannelSorter.sortByConfiguredOrder(shareList))
            )
        }
    }

    override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    /**
     * Comments, visibility and follow state are always overwritten by the incoming item. Only
     * likes and shares can be held back by their in-progress flags.
     */
    fun updateFromComic(interactiveComic: InteractiveComicItem) {
        comicItem = interactiveComic
        // Server values must not override a like that is still being applied locally
        if (!likeInProgress) {
            _liked.value = interactiveComic.liked
            likesMutable.value = interactiveComic.likes
        }
        if (!isSharesPending) {
            sharesMutable.value = interactiveComic.shares
        }
        commentsMutable.value = interactiveComic.comments
        visibilityMutable.value = interactiveComic.visibleType
        followedMutable.value = interactiveComic.creator?.isFollowing == true
    }

    fun updateVisibility(
        visibilityOption: PermissionType2,
        onSuccess: () -> Unit = {},
        onFailed: (String) -> Unit = {}
    ) {
        // The change runs in viewModelScope. Its result comes back only through onSuccess or
        // onFailed, whose defaults do nothing.
        viewModelScope.launch { changeVisibility(visibilityOption, onSuccess, onFailed) }
    }

    fun handleLikeClicked(pageName: String, source: ClickType = ClickType.SINGLE_CLICK) {
        // pageName fills all three page fields of the context. The providers are lambdas, so the
        // handler reads the live liked, like-count and comment-count values when it needs them,
        // not values captured at click time.
        feedItemLikeHandler.handleLikeClicked(
            FeedLikeClickContext(pageName, pageName, pageName, source, requestId),
            FeedLikeCallbacks(
                targetProvider = { buildFeedInteractionTarget() },
                isLikedProvider = { isLiked() },
                likeCountProvider = { getLikesCount() },
                commentCountProvider = { getCommentsCount() },
                updateLocalLikeState = { liked, likes -> updateLikeState(liked, likes) },
                onBeforeOptimisticUpdate = { beginLikeUpdate() },
                onRollback = { endLikeUpdate() },
                onSuccess = { target, liked ->
                    endLikeUpdate()
                    feedItemListener?.onPlaybackResult(target.itemType, target.itemId, liked)
                    if (target.itemType == 2 && liked) {
                        // A rating prompt is requested only after a successful like on item type
                        // 2, and only when there is a top activity. A missing creator passes an
                        // empty user id.
                        val activity = BaseApplication.getTopActivity()
                        if (activity != null) {
                            RatingPromptManager.requestRatingPrompt(
                                activity,
                                target.itemId,
                                comicItem.creator?.userId ?: "",
                                pageName
                            )
                        }
                    }
                }
            )
        )
    }

    /**
     * Follows the comic's creator: followed at once, rolled back on failure; a success hands the
     * comic with its followed creator to [followResultCallback].
     */
    fun handleFollowClicked(feedItem: InteractiveComicFeedItem, pageName: String) {
        val comic = feedItem.interactiveComic
        val creator = comic.creator
        // creator is taken from the feedItem passed in, not from comicItem. Rollback always sets
        // followed to false, and onSuccess only forwards the result through markFollowed.
        feedItemFollowHandler.handleFollowClicked(
            FeedFollowClickContext(pageName, referReqId = requestId),
            FollowCallbacks(
                targetProvider = { buildFeedInteractionTarget() },
                targetUserIdProvider = { getUserIdOf(creator) },
                isFollowingProvider = { followedMutable.value },
                isFollowerProvider = { isFollower(creator) },
                onOptimisticFollow = { followedMutable.value = true },
                onRollback = { followedMutable.value = false },
                onSuccess = { markFollowed(feedItem, comic, creator) },
            )
        )
    }

    private fun markFollowed(feedItem: InteractiveComicFeedItem, comic: InteractiveComicItem, creator: BaseUserInfo?) {
        // The creator copy has isFollowing set to true, and the pair's second value is always
        // false. With a null creator, the comic is passed with a null creator.
        followResultCallback?.invoke(feedItem.copy(interactiveComic = comic.copy(creator = creator?.copy(isFollowing = true))) to false)
    }

    private fun getUserIdOf(user: BaseUserInfo?): String? = user?.userId

    private fun isFollower(user: BaseUserInfo?): Boolean = user?.isFollower == true

    /**
     * Both flows are written one after another, so a collector may briefly see the new liked value
     * with the old count.
     */
    private fun updateLikeState(liked: Boolean, likes: Int) {
        _liked.value = liked
        likesMutable.value = likes
    }

    private fun isLiked(): Boolean = _liked.value

    private fun getLikesCount(): Int = likesMutable.value

    private fun getCommentsCount(): Int = commentsMutable.value

    private fun beginLikeUpdate() {
        likeInProgress = true
    }

    private fun endLikeUpdate() {
        likeInProgress = false
    }

    private fun showVisibilitySettingsSheet() {
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(current.overlayState.copy(showVisibilitySettingsSheet = true))
        }
    }

    private fun showDeleteConfirm() {
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(current.overlayState.copy(showDeleteConfirm = true))
        }
    }

    /**
     * Guests are sent to login with the report entrance, and the report dialog opens only for
     * logged-in users.
     */
    private fun onReportClicked(pageName: String) {
        if (AccountHelper.isLoggedIn()) {
            _uiState.update { current ->
                FenbeLixFeedCardUiState.of(current.overlayState.copy(showReportDialog = true))
            }
        } else {
            navigateToLogin(
                source = pageName,
                loginEntrance = "report"
            )
        }
    }

    fun hideShareDialog() {
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(current.overlayState.copy(shareActionList = null))
        }
    }

    fun hideReportDialog() {
        _uiState.update { current ->
            FenbeLixFeedCardUiState.of(current.overlayState.copy(showReportDialog = false))
        }
    }

    /**
     * The share event is reported right away with the current visibility as a string. The server
     * share then runs in a coroutine.
     */
    private fun shareToPlatform(
        target: FeedInteractionTarget,
        platform: SelectableItem,
        shareSource: String,
        shareId: String
    ) {
        val shareTo = platformName(platform)
        val visibleType = visibilityMutable.value.toString()
        StoryEventReporter.reportShareSuccess(
            params = GroupShareSuccessParams(
                target = target,
                shareType = SHARE_TYPE_GROUP,
                shareSource = shareSource,
                shareId = shareId,
                shareChannel = shareTo,
                visibilitySettings = visibleType,
                isLivePhoto = null
            )
        )
        // The pending flag covers the share report, so a refresh landing meanwhile keeps the local
        // share count. The count goes up by one only after the server took the share.
        viewModelScope.launch {
            shareStory(target)
            // This runs only after shareStory returns. From then on, updateFromComic may again
            // overwrite the share count.
            isSharesPending = false
        }
    }

    /**
     * The name becomes the shareChannel in the share event. Any action type not listed maps to an
     * empty string.
     */
    private fun platformName(platform: SelectableItem): String {
        return when (platform) {
            is ShareToQqAction -> "qq"
            is ItemWXShareAction -> "wechat_link"
            is ItemWXTimelineShareAction -> "moments"
            is XhsShareChannel -> "rednote"
            is DouyinShareAction -> "douyin"
            is WeiboShareAction -> "weibo"
            is CopyShareLinkAction -> "link"
            is UnsupportedSaveAction -> "download"
            is ReportAction -> "report"
            is DeleteAction -> "delete"
            is VisibilitySettingsAction -> "visibility"
            else -> ""
        }
    }

    /**
     * Each constructor argument is passed on, in order, to the view model's three parameters.
     */
    class ViewModelFactory(
        private val interactiveComic: InteractiveComicItem,
        private val storyId: String? = null,
        private val isOwner: Boolean? = null
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this view model class, or a supertype of it, is accepted. Any other class
            // throws.
            if (modelClass.isAssignableFrom(FenbeLixViewModel2::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return FenbeLixViewModel2(interactiveComic, storyId, isOwner) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        private const val INTERACTIVE_STORY_GROUP_TYPE = 4
        private const val SHARE_TYPE_GROUP = "group"
    }
}
