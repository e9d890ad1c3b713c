/*
 * Draws the home screen's bottom tab bar and forwards taps on it. Tab list and creator-guide state
 * come from MainTabViewModel, the tab image and friends-post state from the home view model, and
 * the camera page type from the SelroTo view model. From the current key it derives one selected
 * index plus a text and background colour. Each tab is drawn by a composable chosen by its key
 * type, inside an equal-width cell. Every tab tap, and every tap on the guide bubble, goes to
 * viewModel.onTabSelected with the current red-dot counts and image source.
 */
package app.home.bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import app.color.AppColorPalette
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.creator.entry.PickSource
import app.creator2.CreatorTabGuideBubblePopup
import app.draft2.MainViewModelProvider
import app.home.widget.FriendsBarItem
import app.home.widget.MeBarItem
import app.home.widget.NaviBarItem
import app.home.widget.PhotoNavItem
import feature.config.LayoutDimens
import app.navigation2.SelroToKey
import app.navigation2.FriendsKey
import app.navigation2.HomeKey
import app.navigation2.MeKey
import app.navigation2.ContentItem
import app.navigation4.NavItem
import com.callelor.moment.common.bean.push.MainRedDotCount
import org.koin.compose.koinInject

@Composable
fun AnimatedBottomNavigationBar(
    modifier: Modifier,
    mainRedDotCount: MainRedDotCount,
    selectedKey: ContentItem?
) {
    val haptic = LocalHapticFeedback.current
    val viewModel: MainTabViewModel = koinInject()
    // remember fetches the home view model once, when this composable enters composition, so later
    // recompositions collect from that same instance.
    val homeViewModel = remember { MainViewModelProvider.getHomeMainViewModel() }
    val tabImageSource by homeViewModel.tabImageMutable.collectAsState()
    // This has no remember, so the provider lookup and collectAsState run on every recomposition;
    // only pageType is read from the state.
    val activeCameraPosition = MainViewModelProvider.getSelroToViewModel().uiStateFlow.collectAsState().value.pageType
    val friendsNewPostUpdate by homeViewModel.friendsNewPostNotification.collectAsState()
    val showCreatorGuide by viewModel.creatorGuideShownState.collectAsState()

    val navItems = viewModel.tabItems
    // When no tab matches, including a null selectedKey, the index falls back to 0. With tabs
    // [Home, Friends, SelroTo, Me], a MeKey gives 3 and an unmatched key gives 0.
    val selectedIndex = navItems.indexOfFirst { item -> isSameTabType(selectedKey, item) }.takeIf { it >= 0 } ?: 0
    val showGuideBubble = showCreatorGuide

    val isExplore = selectedKey is HomeKey
    val isFriends = selectedKey is FriendsKey
    // The SelroTo screen counts as dark only while the camera page type is not ALBUM; in album
    // mode it takes the else branches below.
    val isFenviBexScreen = selectedKey is SelroToKey && activeCameraPosition != PickSource.ALBUM
    // Home, Friends and non-album SelroTo use contentOnDark on backgroundDark. Every other case
    // uses contentPrimary, and its background depends on whether the theme is dark.
    val selectedItemColor = when {
        isFenviBexScreen -> AppTheme.colors.contentOnDark
        isExplore || isFriends -> AppTheme.colors.contentOnDark
        else -> AppTheme.colors.contentPrimary
    }
    val backgroundColor =
        when {
            isFenviBexScreen -> AppTheme.colors.backgroundDark
            isExplore || isFriends -> AppTheme.colors.backgroundDark
            else ->
                if (AppTheme.colors.isDark) {
                    AppTheme.colors.backgroundPrimary
                } else {
                    AppColorPalette.navigationBarBg
                }
        }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The background is applied before navigationBarsPadding, so it also fills the system
        // navigation inset. The 49dp height applies inside that inset, so the bar's total height
        // is 49dp plus the inset. The two paddings then shrink the row within those 49dp.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(backgroundColor)
                    .navigationBarsPadding()
                    .height(49.dp)
                    .padding(horizontal = LayoutDimens.simpleTabHorizontalPadding)
                    .padding(vertical = LayoutDimens.simpleTabVerticalPadding),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                navItems.forEachIndexed { index, item ->
                    // Items are keyed by their nav key when it provides one, otherwise by position
                    key((item.navKey as? ContentItem)?.key ?: index) {
                        // Selection is by position, so with the fallback index the first tab shows
                        // as selected even when selectedKey matches no tab.
                        val isSelected = index == selectedIndex
                        val itemModifier =
                            Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .debugTestTag(item.testTag)
                                .debounceClick {
                                    // Haptic feedback fires only when switching to another tab.
                                    // Tapping the current tab still calls onTabSelected, with
                                    // isSelected true.
                                    if (!isSelected) {
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    }
                                    // A tap on the SelroTo tab is tracked as "creator_tab" only
                                    // while the creator guide is shown.
                                    if (showCreatorGuide && item.navKey is SelroToKey) {
                                        MainTabViewModel.trackCreatorBubbleClick("creator_tab")
                                    }
                                    // The friends post update is passed only as a flag for whether
                                    // it is non-null.
                                    viewModel.onTabSelected(item.navKey, isSelected, mainRedDotCount, tabImageSource, friendsNewPostUpdate != null)
                                }
                        Box(
                            modifier = itemModifier,
                            contentAlignment = Alignment.Center
                        ) {
                            // The item composable is chosen by the tab's key type. Only MeKey
                            // shows a badge, from mineRedDotCount, and its story background is the
                            // tint at 0.22 alpha.
                            when (item.navKey) {
                                is MeKey -> MeBarItem(
                                    navItem = item,
                                    badgeCount = mainRedDotCount.mineRedDotCount,
                                    selected = isSelected,
                                    tintColor = selectedItemColor,
                                    storyColor = selectedItemColor,
                                    storyBackground = selectedItemColor.copy(alpha = 0.22f)
                                )
                                is FriendsKey -> FriendsBarItem(item, isSelected, selectedItemColor)
                                is SelroToKey -> {
                                    PhotoNavItem(item, isSelected, selectedItemColor)
                                    if (showGuideBubble) {
                                        // The remember keys cover every value the lambda captures,
                                        // so the bubble gets a new callback when any of them
                                        // changes and keeps the same instance otherwise.
                                        val onBubbleClick: () -> Unit = remember(viewModel, item, isSelected, mainRedDotCount, tabImageSource, friendsNewPostUpdate) {
                                            {
                                                MainTabViewModel.trackCreatorBubbleClick("creator_tab_bubble")
                                                viewModel.onTabSelected(item.navKey, isSelected, mainRedDotCount, tabImageSource, friendsNewPostUpdate != null)
                                            }
                                        }
                                        // The bubble is composed in the same cell Box as the photo
                                        // item.
                                        CreatorTabGuideBubblePopup(onBubbleClicked = onBubbleClick)
                                    }
                                }
                                else -> NaviBarItem(item, isSelected, selectedItemColor)
                            }
                        }
                    }
                }
            }
        }
    }
}

private fun isSameTabType(selectedKey: ContentItem?, item: NavItem): Boolean {
    // This is an instance check against the class of the tab's key, so a subclass of that key also
    // matches and a null selectedKey never does. If two tabs share a key class, indexOfFirst picks
    // the earlier one.
    return item.navKey::class.isInstance(selectedKey)
}
