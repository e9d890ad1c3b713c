/*
 * Holds the single-feed screen's state: the shown item in feedItem, its story part mirrored in
 * storyItem, and page flags in uiState. setFeedItem keeps storyItem and the music view model in
 * step with feedItem. Edits build a modified copy of the current item only when its type and ids
 * match, and otherwise return the input unchanged. Construction launches two collectors in
 * viewModelScope, and loadDetail launches a detail handler the same way.
 */
package ommy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.user.BaseStory
import org.koin.core.Koin
import miio.GetFeedItemDetailUseCase
import app.state.model.SingleFeedInitParam
import app.state.model.FeedItemIdentity
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import app.music2.MusicViewModel
import jies.MusicParam
import app.navigation2.NavigatorDispatcher
import provider.ProviderHolder
import provider.Providers
import provider.inject

class SingleFeedViewModel : ViewModel(), ProviderHolder {

    /**
     * Outside code reads uiStateFlow; showError is the only writer shown here.
     */
    internal val uiState = MutableStateFlow(SingleFeedUiState())
    val uiStateFlow: StateFlow<SingleFeedUiState> = uiState.asStateFlow()
    /**
     * 入口数据：用来记录展示路由时传递过来打的数据，而不是动态变化。
     */
    var entry: SingleFeedInitParam? = null

    /**
     * Null until BackActionHandler.run assigns it, so back actions before that do nothing.
     */
    internal var onBackAction: (() -> Unit)? = null

    val navigator: NavigatorDispatcher by inject()

    /**
     * Created on first access, then kept for the view model's lifetime.
     */
    val musicViewModel by lazy { MusicViewModel() }

    val feedRepository = GetFeedItemDetailUseCase()

    /**
     * Write through setFeedItem rather than directly, otherwise storyItem and the music state go
     * stale.
     */
    val feedItem = MutableStateFlow<ItemInfo?>(null)
    val feedItemFlow = feedItem.asStateFlow()
    val storyItem = MutableStateFlow<StoryFeedItem?>(null)
    val storyItemFlow = storyItem.asStateFlow()

    init {
        // Both run in viewModelScope and are cancelled when the view model is cleared.
        viewModelScope.launch { StoryCollectLambda(this@SingleFeedViewModel)() }
        viewModelScope.launch { ReportedEventCollectLambda(this@SingleFeedViewModel)() }
    }

    override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    /** Keeps the old story card and only takes over the refreshed story. */
    internal fun mergeRefreshedFeedItem(old: ItemInfo?, refreshed: ItemInfo?): ItemInfo? {
        // With two story cards, the old card and its storyFeedItem fields such as musicParam are
        // kept and only story is replaced. Every other pairing, including a null, returns
        // refreshed as is.
        if (old is StoryFeedCardItem && refreshed is StoryFeedCardItem) {
            return old.copy(storyFeedItem = old.storyFeedItem.copy(story = refreshed.storyFeedItem.story))
        }
        return refreshed
    }

    private fun applyRefreshedStory(story: BaseStory, current: ItemInfo?): ItemInfo? {
        // Any non-story item is returned unchanged; the story is applied without the id check that
        // applyStoryMusic makes.
        val storyCard = current as? StoryFeedCardItem ?: return current
        return storyCard.copy(storyFeedItem = storyCard.storyFeedItem.copy(story = story))
    }

    fun updateCreatorFollowStatus(userId: String, isFollowing: Boolean) {
        val updated = when (val current = feedItem.value) {
            is StoryFeedCardItem -> {
                val creator = current.storyFeedItem.story.creator
                // A copy is made only when the creator matches and the flag differs; if the user
                // is already followed, current is kept as is.
                if (creator != null && creator.userId == userId && creator.isFollowing != isFollowing) {
                    AppLogger.logD(
                        "updateCreatorFollowStatus: \u66f4\u65b0 story creator \u5173\u6ce8\u72b6\u6001, userId=$userId, isFollowing=$isFollowing",
                        TAG
                    )
                    val storyFeedItem = current.storyFeedItem
                    current.copy(
                        storyFeedItem = storyFeedItem.copy(
                            story = storyFeedItem.story.copy(creator = creator.copy(isFollowing = isFollowing))
                        )
                    )
                } else {
                    current
                }
            }
            is InteractiveComicFeedItem -> {
                val creator = current.interactiveComic.creator
                if (creator != null && creator.userId == userId && creator.isFollowing != isFollowing) {
                    AppLogger.logD(
                        "updateCreatorFollowStatus: \u66f4\u65b0 interactive creator \u5173\u6ce8\u72b6\u6001, userId=$userId, isFollowing=$isFollowing",
                        TAG
                    )
                    current.copy(
                        interactiveComic = current.interactiveComic.copy(creator = creator.copy(isFollowing = isFollowing))
                    )
                } else {
                    current
                }
            }
            null -> {
                AppLogger.logD(
                    "updateCreatorFollowStatus: \u5f53\u524d Feed \u4e3a\u7a7a, userId=$userId, isFollowing=$isFollowing",
                    TAG
                )
                null
            }
        }
        // Always called: an equal value makes no new feedItem emission, but the music view model
        // still gets applyStory.
        setFeedItem(updated)
    }

    private fun applyStoryMusic(
        storyId: String,
        info: MusicInfo?,
        musicParam: MusicParam?,
        current: ItemInfo?
    ): ItemInfo? {
        val storyCard = current as? StoryFeedCardItem ?: return current
        val storyFeedItem = storyCard.storyFeedItem
        // A story with another id is left alone. Music and musicParam are replaced together, and a
        // null info clears the music.
        if (storyFeedItem.story.storyId != storyId) {
            return current
        }
        return storyCard.copy(
            storyFeedItem = storyFeedItem.copy(
                story = storyFeedItem.story.copy(music = info),
                musicParam = musicParam
            )
        )
    }

    fun handleBackAction() {
        AppLogger.logI("handleBackAction", TAG)
        onBackAction?.invoke()
    }

    /**
     * Returns null only when no item is set and there is no entry. questionSheetId is filled only
     * for story cards.
     */
    internal fun currentFeedKey(): FeedItemIdentity? {
        val current = feedItem.value
        return if (current != null) {
            FeedItemIdentity(
                itemType = current.index,
                itemId = current.itemId,
                questionSheetId = (current as? StoryFeedCardItem)
                    ?.storyFeedItem?.story?.copyData?.questionSheetId
            )
        } else {
            entry?.resolveIdentity()
        }
    }

    fun loadDetail(identity: FeedItemIdentity) {
        // Returns at once; the handler runs in viewModelScope.
        viewModelScope.launch { FeedReportHandler(this@SingleFeedViewModel, identity).run() }
    }

    fun setFeedItem(item: ItemInfo?) {
        // Order matters: storyItem is derived from the new item, so a non-story item or null
        // clears it, and the music view model then gets that story or null.
        feedItem.value = item
        storyItem.value = (item as? StoryFeedCardItem)?.storyFeedItem
        musicViewModel.applyStory(storyItem.value)
    }

    fun showError() {
        // An atomic update that clears loading and shows the error page; errorMessage keeps its
        // old value.
        uiState.update { current ->
            current.copy(showLoadingPage = false, showErrorPage = true)
        }
    }

    internal companion object {
        private const val TAG = "SingleFeedViewModel"

        fun updateLivePhotoStatus(dynamicStatus: Int, storyId: String, saved: ItemInfo?): ItemInfo? {
            // For a story "a" with status 1, a call with ("a", 2) returns a copy with status 2. A
            // call with status 1 or another id returns saved itself.
            val storyCard = saved as? StoryFeedCardItem ?: return saved
            val story = storyCard.storyFeedItem.story
            if (story.storyId == storyId && story.dynamicStatus != dynamicStatus) {
                return storyCard.copy(
                    storyFeedItem = storyCard.storyFeedItem.copy(story = story.copy(dynamicStatus = dynamicStatus))
                )
            }
            return saved
        }
    }
}
