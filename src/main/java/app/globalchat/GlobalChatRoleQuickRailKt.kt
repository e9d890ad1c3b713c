/*
 * Renders a horizontal rail for the global chat: an add card first, then cards for recommended
 * roles, and optionally load-more and retry cards at the end. The composable filters the incoming
 * summaries and gives every card one shared enabled flag. A tap on a role card is turned into a
 * CharacterItem and passed to the caller along with the card's position. A LaunchedEffect watches
 * the row's last visible index and asks shouldAutoLoadMoreRecommendedRoles whether to call
 * onLoadMore, remembering the index it last fired at. Scroll position is also reported through
 * roleListScrollTracking.
 */
package app.globalchat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.compose2.roundedBackground
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.roleListScrollTracking
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import kert.AppTheme

/**
 * Equals the 64dp card plus the 12dp top and 6dp bottom content padding (64 + 12 + 6 = 82), so the
 * cards fit the rail height.
 */
private val GlobalChatRoleQuickRailHeight = 82.dp

/**
 * Shared by the add, action and role cards, so every tile in the rail is the same square.
 */
private val GlobalChatRoleQuickCardSize = 64.dp

@Composable
fun GlobalChatRoleQuickRail(
    recommendedRoles: List<RoleSummary>,
    isLoading: Boolean,
    hasError: Boolean,
    isAddEnabled: Boolean,
    isDimmed: Boolean,
    onAddRoleClick: () -> Unit,
    onRoleClick: (CharacterItem, Int) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onScrollEnd: () -> Unit = { },
    modifier: Modifier = Modifier
) {
    // Only available roles with a non-blank cover URL become cards. Indexes passed to onRoleClick
    // count positions in this filtered list, not in recommendedRoles.
    val recommendedCharacters =
        recommendedRoles.filter { role -> role.isAvailable && !role.coverImageUrl.isNullOrBlank() }
    // Dimming disables every card, including the add card, even when isAddEnabled is true.
    val quickInteractionEnabled = isAddEnabled && !isDimmed
    val rowState = rememberLazyListState()
    // Holds the row index at which onLoadMore last fired; -1 means none yet, and no laid-out index
    // equals it. It survives recomposition and is not reset when the list changes.
    var requestedDispatchIndex by remember { mutableIntStateOf(-1) }
    // The effect below is keyed only on rowState, so it never restarts on new parameters. These
    // updated-state holders let its collector read the latest loading flag, filtered count and
    // callback.
    val listLoading by rememberUpdatedState(isLoading)
    val listCharacters by rememberUpdatedState(recommendedCharacters.size)
    val updatedOnLoadMore by rememberUpdatedState(onLoadMore)
    // Requests the next page once the last visible card nears the end of the list.
    LaunchedEffect(rowState) {
        // Emits -1 when nothing is laid out; since the trigger index is at least 0, -1 never
        // triggers a load. The index is the LazyRow item index, in which the add card takes
        // position 0.
        snapshotFlow { rowState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .collect { lastVisibleIndex ->
                if (shouldAutoLoadMoreRecommendedRoles(
                        listLoading,
                        listCharacters,
                        lastVisibleIndex,
                        requestedDispatchIndex
                    )
                ) {
                    // Recorded before the callback so the same last visible index cannot fire
                    // again while the row rests there. Reaching a different index can fire once
                    // more.
                    requestedDispatchIndex = lastVisibleIndex
                    updatedOnLoadMore()
                }
            }
    }
    // Remembered per rowState so roleListScrollTracking gets a stable lambda. The lambda reads the
    // index and offset when it is called, not at composition.
    val scrollPosition = remember(rowState) {
        { rowState.firstVisibleItemIndex to rowState.firstVisibleItemScrollOffset }
    }
    // The 0.3 alpha only fades the rail; taps are blocked through quickInteractionEnabled, not by
    // the alpha.
    LazyRow(
        modifier = modifier
            .roleListScrollTracking(rowState, scrollPosition, onScrollEnd)
            .debugTestTag("global_chat_role_quick_rail")
            .fillMaxWidth()
            .height(GlobalChatRoleQuickRailHeight)
            .alpha(if (isDimmed) 0.3f else 1f),
        state = rowState,
        contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = {
            item(key = "global_chat_role_quick_add") {
                GlobalChatRoleQuickAddCard(
                    isEnabled = quickInteractionEnabled,
                    onClick = onAddRoleClick
                )
            }

            itemsIndexed(
                items = recommendedCharacters,
                key = { index, role -> "global_chat_role_quick_${role.characterId}_$index" }
            ) { index, role ->
                val onRoleItemClick = remember(role, onRoleClick, index) {
                    {
                        // A role that cannot be turned into a character item is not reported.
                        val character = role.toCharacterItem()
                        if (character != null) onRoleClick(character, index)
                    }
                }
                // Keys join characterId with the index, so a role listed twice still gets unique
                // keys. The click lambda is remembered on role, callback and index, so the card
                // keeps the same instance across recompositions.
                GlobalChatRoleQuickCard(
                    role = role,
                    isEnabled = quickInteractionEnabled,
                    onClick = onRoleItemClick
                )
            }

            if (isLoading && recommendedCharacters.isEmpty()) {
                // The manual load-more card appears only while loading with no role cards yet.
                // Once any card is shown, paging depends on the scroll trigger.
                item(key = "global_chat_role_quick_load_more") {
                    GlobalChatRoleQuickActionCard(
                        label = stringResource(CommonR.string.common_more),
                        testTag = "global_chat_role_quick_load_more",
                        isEnabled = quickInteractionEnabled,
                        onClick = onLoadMore
                    )
                }
            }

            if (hasError) {
                // This branch is independent of the loading branch, so both action cards appear
                // together when loading, empty and hasError all hold.
                item(key = "global_chat_role_quick_retry") {
                    GlobalChatRoleQuickActionCard(
                        label = stringResource(CommonR.string.common_retry),
                        testTag = "global_chat_role_quick_retry",
                        isEnabled = quickInteractionEnabled,
                        onClick = onRetry
                    )
                }
            }
        }
    )
}

@Composable
private fun GlobalChatRoleQuickAddCard(
    isEnabled: Boolean,
    onClick: () -> Unit
) {
    val colors = AppTheme.colors
    Box(
        modifier = Modifier
            .debugTestTag("global_chat_role_quick_add")
            .size(GlobalChatRoleQuickCardSize)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.cardBackground)
            .debounceClick(enabled = isEnabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Centred and then lifted 8dp so the icon sits above the bottom-aligned label inside the
        // 64dp square.
        Icon(
            painter = painterResource(R.drawable.home_icon_input_add_image),
            contentDescription = stringResource(R.string.home_creator_role_add),
            tint = if (isEnabled) colors.activeContent else colors.inactiveContent,
            modifier = Modifier
                .align(Alignment.Center)
                .size(20.dp)
                .offset(y = (-8).dp)
        )
        // Uses the same enabled or disabled tint as the icon, so the whole card reads as inactive
        // when dimmed or when adding is not allowed.
        Text(
            text = stringResource(R.string.home_creator_role_add),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 4.dp, vertical = 3.dp),
            color = if (isEnabled) colors.activeContent else colors.inactiveContent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Same rounded 64dp tile as the add card, but with one centred text label. It serves both the
 * load-more and retry entries, which differ only in label, test tag and callback.
 */
@Composable
private fun GlobalChatRoleQuickActionCard(
    label: String,
    testTag: String,
    isEnabled: Boolean,
    onClick: () -> Unit
) {
    val colors = AppTheme.colors
    Box(
        modifier = Modifier
            .debugTestTag(testTag)
            .size(GlobalChatRoleQuickCardSize)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.cardBackground)
            .debounceClick(enabled = isEnabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = if (isEnabled) colors.activeContent else colors.inactiveContent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Shows the role cover filling the tile, with the role name on a gradient strip along the bottom
 * edge.
 */
@Composable
private fun GlobalChatRoleQuickCard(
    role: RoleSummary,
    isEnabled: Boolean,
    onClick: () -> Unit
) {
    val colors = AppTheme.colors
    Box(
        modifier = Modifier
            .debugTestTag("global_chat_role_quick_${role.characterId}")
            .roundedBackground(16.dp, colors.cardFrame)
            .border(0.5.dp, colors.cardBackground, RoundedCornerShape(16.dp))
            .size(GlobalChatRoleQuickCardSize)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.cardBackground)
            .debounceClick(enabled = isEnabled, onClick = onClick)
    ) {
        // Crop with TopCenter alignment fills the square and keeps the top of the cover visible
        // when its aspect ratio differs from the tile.
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(role.coverImageUrl),
            contentDescription = role.name,
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
            modifier = Modifier.matchParentSize()
        )
        // The gradient strip sits behind the name so overlayText stays readable over any cover
        // image.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(colors.overlayStart, colors.overlayEnd)
                    )
                )
                .padding(horizontal = 4.dp, vertical = 2.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = role.name,
                color = colors.overlayText,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }

}

/**
 * Returns true only when isLoading is true, lastVisibleIndex has reached the trigger index, and
 * lastVisibleIndex differs from the index that last fired.
 */
internal fun shouldAutoLoadMoreRecommendedRoles(
    isLoading: Boolean,
    itemCount: Int,
    lastVisibleIndex: Int,
    lastRequestedLoadIndex: Int
): Boolean {
    // The trigger index is two below itemCount, floored at 0. With itemCount 10 the last visible
    // index must reach 8; with itemCount 1 or 0 any index from 0 qualifies. With
    // lastRequestedLoadIndex 8, an index of 8 returns false and 9 returns true.
    val loadTriggerIndex = (itemCount - 2).coerceAtLeast(0)
    return isLoading && lastVisibleIndex >= loadTriggerIndex && lastVisibleIndex != lastRequestedLoadIndex
}
