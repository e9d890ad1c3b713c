/*
 * Runs one FlowCollector for several list screens, picking the branch in emit by the integer kind.
 * The two untyped refs and each emitted value are cast to the types that kind expects, so a caller
 * must pair the kind with the matching refs and flow, or emit throws ClassCastException. Kinds 0,
 * 1 and 4 trigger load-more, kinds 2, 5, 6 and 7 report item exposure, kinds 3 and 8 copy values
 * into view model state, and any other kind invokes a callback while recording is active. The
 * collector keeps no state of its own: remembered indexes, flags and reported id sets all live in
 * the refs.
 */
package app.globalchat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.home.page.zendario.rolelibrary.AccountRoleSnapshot
import com.callelor.moment.home.page.zendario.rolelibrary.PageState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import mjor.FenviBexViewModel
import app.character2.CharacterUiState
import app.character2.CharacterViewModel
import com.callelor.moment.common.bean.feed.FeedItem
import app.media.MediaKind
import app.media.ScrollPosition
import app.globalchat.ui.HistoryLoadMoreSnapshot
import analytics.Analytics as TrackEvent
import app.lazylist.TopicViewModel
import app.model2.ItemInfo
import profile.UserProfileViewModel
import app.profile.ContentState
import app.profile.EmptyContent
import app.profile.IdleContent
import app.profile.LoadingState
import app.profile.EndState
import app.profile.LoadStateIdle
import app.profile.LoadStateLoading
import app.profile.AppendError
import app.profile.ErrorState
import topic.detail.TopicDetailViewModel
import app.meme.viewmodel.MemeUiState
import app.meme.viewmodel.MemeViewModel
import app.asr.RecordState

/**
 * 多个列表界面共用的 Flow 收集器，按 [kind] 分派到对应的处理逻辑
 * （自动加载更多、曝光埋点、滚动位置同步等）。
 */
internal class GlobalChatCollector(
    private val kind: Int,
    private val stateRef: Any?,
    private val extraRef: Any?,
)
    : FlowCollector<Any?> {

    /**
     * Builds the kind 4 collector. The character view model goes in as the extra ref and a State
     * of CharacterUiState as the state ref, and the flow must emit Pair(last, total).
     */
    constructor(extraRef: CharacterViewModel, stateRef: State<*>) :this(4, stateRef, extraRef)

    /**
     * Builds the kind 6 collector: the topics state goes in as the state ref and the topic view
     * model, which keeps the reported ids, as the extra ref.
     */
    constructor(stateRef: State<*>, extraRef: TopicViewModel) :this(6, stateRef, extraRef)

    /**
     * Each branch reads its refs fresh on every emission, so changes made through them, such as a
     * stored index, a raised flag or a grown id set, carry over to the next emission.
     */
    override suspend fun emit(value: Any?): Unit {
        when(kind) {
            0 -> {
                // From VisibleIndexObserver the components arrive as (scrolling flag, scroll index
                // value, last visible index).
                val (isScrolling, scrollIndex, lastVisibleIndex) = value as Triple<Boolean, Int, Int>
            // The index stored here is passed back into the load check on every later emission and
            // is overwritten only when a load is requested.
            val lastRequestedIndex = extraRef as MutableIntState
            if (shouldAutoLoadMoreRecommendedRoles(
                isScrolling,
                scrollIndex,
                lastVisibleIndex,
                lastRequestedIndex.intValue,
            )
            ) {
                // The index is stored before the callback runs, so a reentrant emission during the
                // callback already sees the new value.
                lastRequestedIndex.intValue = lastVisibleIndex
                (stateRef as State<() -> Unit>).value.invoke()
            }
            }
            // Kind 1 turns history list snapshots into load-more calls for older history at the
            // top of the list.
            1 -> {
                val snapshot = value as HistoryLoadMoreSnapshot
                val autoScrollFlagState = extraRef as MutableState<Boolean>
                // Once the list can scroll backward or its first visible index is above 1, the
                // flag is raised, and this branch never lowers it. For example, the first visible
                // index 3 raises it, and a later snapshot at index 0 then counts as near the top
                // with the flag set.
                val shouldScrollToBottom: Boolean = snapshot.canScrollBackward || snapshot.firstVisibleItemIndex > 1
                if (shouldScrollToBottom) {
                    autoScrollFlagState.value = true
                }
                // The flag is read after the possible raise, so the raise and the load decision
                // take effect in the same emission.
                val autoScrollFlag: Boolean = autoScrollFlagState.value
                // Loads only while more history exists and never while a history load is running.
                // An empty list (total 0) never loads.
                if (snapshot.hasMoreHistory && !snapshot.isLoadingMoreHistory) {
                    val total: Int = snapshot.totalItemsCount
                    if (total != 0) {
                        // Near the top means the first visible index is 0 or 1.
                        val isNearTop: Boolean = snapshot.firstVisibleItemIndex <= 1
                        // 列表内容不足一屏（前后都无法滚动）或已自动滚动且处于顶部附近时加载更多
                        if (snapshot.visibleItemsCount >= total && !snapshot.canScrollBackward && !snapshot.canScrollForward ||
                            autoScrollFlag && isNearTop
                        ) {
                            (stateRef as State<() -> Unit>).value.invoke()
                        }
                    }
                }
            }
            // Kind 2 passes each visible feed item's id and its 1-based position to the callback,
            // so index 0 is reported as 1. Indexes beyond the list are skipped, and nothing is
            // deduplicated, so an index that arrives again is reported again.
            2 -> {
                val indices = value as List<Int>
                val items = stateRef as List<FeedItem>
                val onItemShown = extraRef as (String, Int) -> Unit
                for (index in indices) {
                    val item = items.getOrNull(index) ?: continue
                    onItemShown(item.itemId, index + 1)
                }
            }
            // Kind 3 copies the visible index range into the view model's scroll position, but
            // only while the view model's resolved content type equals the media kind given to
            // this collector.
            3 -> {
                val (firstIdx, lastIdx) = value as Pair<Int, Int>
            val vm = stateRef as FenviBexViewModel
            val expected = extraRef as MediaKind
            val holder = vm.state
            val current = holder.value
            if (current.resolveContentType == expected) {
                // The reset key is carried over from the current position, so only the two indexes
                // change.
                val newPos = ScrollPosition(firstIdx, lastIdx, current.scrollPosition.resetKey)
                holder.update { it.copy(scrollPosition = newPos) }
            }
            }
            4 -> {
                // Loading needs a non-empty total, a last value below 10 and canLoadMore. For
                // example, Pair(7, 30) loads, while Pair(12, 30) and Pair(3, 0) do not.
                val (last, total) = value as Pair<Int, Int>
            if (total > 0 && last < 10 && (stateRef as State<CharacterUiState>).value.canLoadMore) {
                val vm = extraRef as CharacterViewModel
                vm.loadMoreCharacters(auto = true)
            }
            }
            // Kind 5 reports a template_show event at most once per template id, because the ids
            // go into the view model's reportedTemplateIds set. Templates without an id are never
            // reported.
            5 -> {
                val indices = value as List<Int>
            val products = (stateRef as State<MemeUiState>).value.templateList
            val vm = extraRef as MemeViewModel
            for (index in indices) {
                val product = products.getOrNull(index) ?: continue
                val tracked = vm.reportedTemplateIds
                val templateId = product.templateId ?: continue
                // The id is added before the event is built, so a later index holding the same
                // template in this batch is skipped.
                if (!tracked.contains(templateId)) {
                    tracked.add(templateId)
                    val event = TrackEvent.newEvent("template_show", "template_id", templateId)
                    event.putString("current_page", "meme")
                    // The index is 1-based here, and question_sheet_id is added only when the
                    // template has one.
                    event.putString("index", (index + 1).toString())
                    event.putString("copy_type", product.copyType.toString())
                    product.questionSheetId?.let { event.putString("question_sheet_id", it) }
                    event.report()
                }
            }
            }
            // Kind 6 reports topic_show once per non-blank topic id, using the view model's
            // reportedTopicIds set.
            6 -> {
                val indices = value as List<Int>
            val topicsState = stateRef as State<List<TopicItem>>
            val vm = extraRef as TopicViewModel
            for (index in indices) {
                val topic = topicsState.value.getOrNull(index) ?: continue
                val shown = vm.reportedTopicIds
                val topicId = topic.topicId
                if (topicId.isBlank() || topicId in shown) continue
                shown.add(topicId)
                val event = TrackEvent.newEvent("topic_show", "current_page", "topic")
                event.putString("topic_id", topicId)
                event.putString("title", topic.title)
                // Unlike kinds 2 and 5, this index stays 0-based.
                event.putString("index", index.toString())
                event.report()
            }
            }
            // Kind 7 reports group_show once per non-blank group id after the topic has loaded.
            7 -> {
                val indices = value as List<Int>
            val visibleState = stateRef as State<List<ItemInfo>>
            val vm = extraRef as TopicDetailViewModel
            for (displayIndex in indices) {
                val dataItem = visibleState.value.getOrNull(displayIndex) ?: continue
                val groupId = dataItem.itemId
                // The add comes last in the check and returns false for an id already stored, so
                // one call both detects and marks a repeat. Groups seen before topicItem is set
                // are not marked, so they are reported once the topic arrives.
                if (groupId.isBlank() || vm.uiState.value.topicItem == null || !vm.reportedGroupShowIds.add(groupId)) continue
                val topic = vm.uiState.value.topicItem ?: continue
                // Inspiration pages send the root id and a 1-based index, while topic detail pages
                // send the topic id and title with no index.
                if (vm.isInspiration()) {
                    val event = TrackEvent.newEvent("group_show", "current_page", "inspiration_aggregation")
                    event.putString("group_id", groupId)
                    event.putString("root_id", topic.rootId)
                    event.putString("index", (displayIndex + 1).toString())
                    event.putString("show_type", "full")
                    event.report()
                } else {
                    val event = TrackEvent.newEvent("group_show", "current_page", "topic_detail")
                    event.putString("topic_id", topic.topicId)
                    event.putString("title", topic.title)
                    event.putString("group_id", groupId)
                    event.putString("show_type", "full")
                    event.report()
                }
            }
            }
            // Kind 8 copies an account's role snapshot into the profile state only when the
            // profile belongs to the current user, its user id equals the given id, and the
            // snapshot is for that same id. Any other snapshot is dropped.
            8 -> {
                val result = value as AccountRoleSnapshot
                val currentUserId = extraRef as String
                val vm = stateRef as UserProfileViewModel
                if (vm.isCurrentUser() && vm.profileUserId == currentUserId) {
                    if (result.userId == currentUserId) {
                        val mineRoles = result.mineRoles
                        vm._uiState.update { it.copy(
                            profileRoles = it.profileRoles.copy(
                                roles = mineRoles,
                                firstLoadState = when (val pageState = result.mineLoadState) {
                                    PageState.Idle -> IdleContent
                                    PageState.Loading -> {
                                        // While loading, roles already present stay shown as
                                        // content. The refreshing flag goes to either state.
                                        if (mineRoles.isNotEmpty()) ContentState(result.isMineRefreshing) else LoadingState(result.isMineRefreshing)
                                    }
                                    // The loaded content state is built with its default
                                    // arguments.
                                    PageState.Content -> ContentState()
                                    PageState.Empty -> EmptyContent
                                    is PageState.Error -> ErrorState(pageState.message)
                                },
                                appendState = when (val loadState = result.mineAppendState) {
                                    // Each append load state maps to the profile's own append
                                    // state, and the next cursor is copied over as given.
                                    LoadState.Idle -> LoadStateIdle
                                    LoadState.Loading -> LoadStateLoading
                                    LoadState.End -> EndState
                                    is LoadState.Error -> AppendError(loadState.message)
                                },
                                nextCursor = result.mineNextCursor
                            )
                        ) }
                    }
                }
            }
            else -> {
                // Covers every kind above 8 and any negative kind. The callback runs on each
                // emission while the record state is anything but IDLE.
                if ((extraRef as MutableState<RecordState>).value != RecordState.IDLE) {
                (stateRef as () -> Unit).invoke()
            }
            }
        }
    }
}
