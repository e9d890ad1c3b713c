/*
 * Draws one cell of the profile lazy grid. For a given index it takes the ProfileListItem and
 * picks the composable for its view type: header, draft card, work card, empty or blocked message,
 * footer spacer, or placeholder. All inputs come in through the constructor. State values are read
 * inside invoke, so a cell recomposes when they change. Callbacks handed to child composables are
 * wrapped in remember and keyed on what they capture, so they are rebuilt only when those keys
 * change.
 */
package profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.push.MainRedDotCount
import com.callelor.moment.common.bean.user.DraftInfo
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.GenerateStartedUpdate
import com.callelor.moment.home.page.login.MultiActionHandler

import action.IndexedViewModelAction
import callback.TokenStateCallback
import orsk.Token
import app.compose2.debugTestTag
import kotlinx.coroutines.CoroutineScope
import app.model2.ItemInfo
import app.profile.ItemViewType
import profilelist.ProfileListItem
import profilelist.ProfileListState
import app.sticker.ProfileHeaderContent
import profilewidget.UserProfileDraftCard
import reference.ViewModelFunctionReference
import home.feed.widget.BaseStoryCard
import storycard.toBaseStoryCardData
import kert.AppTheme
import compose.widget.EmptyCard

/**
 * The grid calls invoke with each position. listHeight goes to the header's size-change handler,
 * and emptyHeight sets the footer spacer's height.
 */
class ProfileGridItemContent(
    private val items: List<ProfileListItem>,
    private val callbacks: ProfileContentCallbacks,
    private val viewModel: UserProfileViewModel,
    private val isSelf: Boolean,
    private val showFollow: Boolean,
    private val showStats: Boolean,
    private val showEditEntry: Boolean,
    private val isPreview: Boolean,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState,
    private val token: Token,
    private val layoutState: State<ProfileLayoutUiState>,
    private val modifier: Modifier,
    private val redDot: MainRedDotCount,
    private val isEditMode: Boolean,
    private val listState: ProfileListState,
    private val itemHeight: Dp,
    private val profileState: State<UserProfile?>,
    private val headerAlphaState: State<Float>,
    private val tabState: State<ProfileTabUiState>,
    private val listHeight: MutableIntState,
    private val onCreateClick: Function0<Unit>,
    private val emptyHeight: MutableState<Dp>,
) {
    /**
     * index must be within items, otherwise the list access throws. An item whose type matches
     * none of the branches below draws nothing.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item: ProfileListItem = items[index]
        when (item.type) {
            ItemViewType.TYPE_PROFILE_HEADER -> {
                // profileState, layoutState, headerAlphaState and tabState are all read here, so a
                // change to any of them recomposes the header.
                ProfileHeaderContent(
                    profileState.value,
                    callbacks,
                    viewModel,
                    layoutState.value.layoutParams,
                    isSelf,
                    showFollow,
                    showStats,
                    headerAlphaState.value,
                    showEditEntry,
                    !isPreview,
                    tabState.value.data,
                    remember(viewModel, this.scope, gridState) {
                        // this.scope is the class's CoroutineScope, not the LazyGridItemScope
                        // parameter of the same name.
                        GenerateStartedUpdate(viewModel, this.scope, gridState, 16)
                    },
                    remember(token, layoutState) { TokenStateCallback(5, token, layoutState) },
                    remember(viewModel) { ViewModelFunctionReference(viewModel, 25) },
                    remember(isPreview, viewModel, this.scope, gridState) {
                        // isPreview is part of the key, so toggling preview mode builds a new
                        // callback. The size-change handler below is remembered with no keys, so
                        // it stays the same for the life of this cell.
                        PreviewGridCallback(isPreview, viewModel, this.scope, gridState)
                    },
                    Modifier.onSizeChanged(remember { MultiActionHandler(listHeight, 7) }),
                )
            }
            ItemViewType.TYPE_DRAFT -> {
                // The check repeats the branch condition, so draftInfo is null only when item.data
                // is not a DraftInfo. In that case the card receives null.
                val draftInfo: DraftInfo? = if (item.type == ItemViewType.TYPE_DRAFT) {
                    item.data as? DraftInfo
                } else {
                    null
                }
                UserProfileDraftCard(
                    modifier.background(AppTheme.colors.background).then(
                        if (index % 2 == 1) {
                            // Odd indices are padded on the start side and even indices on the end
                            // side. For example, index 3 gets 4dp start padding and index 4 gets
                            // 4dp end padding.
                            Modifier.padding(start = 4.dp)
                        } else {
                            Modifier.padding(end = 4.dp)
                        },
                    ),
                    draftInfo,
                    redDot.draftUnreadNum,
                    remember(viewModel) { ViewModelFunctionReference(viewModel, 26) },
                    isEditMode,
                )
            }
            ItemViewType.TYPE_WORK -> {
                val storyData: ItemInfo? = item.storyData
                // The lookup searches listState.items, not the constructor's items list, so the
                // position comes from the list state.
                val listItems: List<ProfileListItem> = listState.items
                val source: String? = storyData?.source
                // Position among the list entries that carry story data; -1 when not found
                var workIndex: Int = -1
                // A null source leaves workIndex at -1. Only entries that have storyData are
                // counted. For example, with [no story, story A, no story, story B], searching for
                // B's source gives 1.
                if (source != null) {
                    var position = 0
                    for (listItem in listItems) {
                        // Entries without story data are skipped without advancing position, so
                        // they do not shift work positions.
                        val listStoryData: ItemInfo = listItem.storyData ?: continue
                        if (listStoryData.source == source) {
                            // The first match wins, so duplicate sources resolve to the earliest
                            // entry.
                            workIndex = position
                            break
                        }
                        position++
                    }
                }
                // When the item has no story data, this branch draws nothing.
                if (storyData != null) {
                    BaseStoryCard(
                        modifier.background(AppTheme.colors.background).then(
                            if (isEditMode) {
                                // The test tag is added only in edit mode and embeds the work's
                                // source.
                                Modifier.debugTestTag("profile_work_cell_${storyData.source}")
                            } else {
                                Modifier
                            },
                        ).then(
                            if (index % 2 == 1) {
                                // This side padding is followed by a uniform 4dp padding on all
                                // sides.
                                Modifier.padding(start = 4.dp)
                            } else {
                                Modifier.padding(end = 4.dp)
                            },
                        ).padding(4.dp),
                        storyData.toBaseStoryCardData(),
                        isSelf,
                        onClick = remember(viewModel, workIndex) {
                            // The action is keyed on workIndex, so it is rebuilt when the work's
                            // position changes. A -1 from a failed lookup is passed through as is.
                            IndexedViewModelAction(viewModel, workIndex, 1)
                        },
                        isEditMode = isEditMode,
                    )
                }
            }
            ItemViewType.TYPE_EMPTY -> {
                // Uses the shared modifier and a fixed itemHeight so the empty state fills a
                // full-width row.
                Box(
                    modifier.background(AppTheme.colors.background).fillMaxWidth().height(itemHeight),
                    Alignment.Center,
                ) {
                    // On your own profile a card with a create button appears, and the button
                    // calls onCreateClick. Other viewers see only the no-works text.
                    if (isSelf) {
                        EmptyCard(
                            Modifier.padding(horizontal = 85.dp).align(Alignment.Center),
                            null,
                            title = stringResource(R.string.home_profile_no_works),
                            titleColor = AppTheme.colors.textPrimary,
                            description = stringResource(R.string.home_profile_empty_works_desc),
                            descriptionColor = AppTheme.colors.textSecondary,
                            buttonText = stringResource(R.string.home_profile_go_create),
                            buttonTextColor = AppTheme.colors.textPrimary,
                            buttonBackgroundColor = AppTheme.colors.textTertiary,
                            onButtonClick = onCreateClick,
                            isEditMode = isEditMode,
                        )
                    } else {
                        Text(
                            stringResource(R.string.home_profile_no_works),
                            color = AppTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                }
            }
            ItemViewType.TYPE_PRIVATE -> {
                // Starts from a fresh Modifier instead of the constructor's modifier, so only
                // background, width and itemHeight apply here.
                Box(
                    Modifier.background(AppTheme.colors.background).fillMaxWidth().height(itemHeight),
                    Alignment.Center,
                ) {
                    Text(
                        stringResource(R.string.home_profile_user_blocked),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
            }
            ItemViewType.TYPE_FOOTER -> {
                // The height is read from emptyHeight on each recomposition, so updating that
                // state resizes this spacer.
                Box(
                    Modifier.fillMaxWidth().background(AppTheme.colors.background).height(emptyHeight.value),
                )
            }
            ItemViewType.TYPE_PLACEHOLDER -> {
                // Uses the same 4dp end padding plus 4dp all-round padding as an even-index work
                // card, then keeps a 0.5625 width-to-height ratio, which is 9:16.
                Box(
                    modifier
                        .fillMaxHeight()
                        .background(AppTheme.colors.background)
                        .padding(end = 4.dp)
                        .then(Modifier.padding(4.dp))
                        .then(Modifier.aspectRatio(0.5625f)),
                )
            }
        }
    }
}
