/*
 * Shows the audio settings as a row of tabs over a horizontal pager, with a header toggle on the
 * right that enables the audio of the current tab (dubbing or music). The screen collects state
 * from four flows as Compose state: the settings state (tab list and selected index), the dubbing
 * state, the music list state and the music state. The pager's current page is reported to the
 * settings view model, but the header reads the selected index from the settings state rather than
 * from the pager. Tab clicks scroll the pager instead of setting the index directly, so every
 * selection change goes through the pager.
 */
package zendario.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.home.R
import app.dubbing.DubbingFeatureFlags
import kotlinx.coroutines.launch
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.music2.MusicViewModel
import app.music.MusicListContent
import app.voice.playback.DubbingCharacterContent
import kert.AppTheme
import compose.widget.RatioIcon

@Composable
fun AudioSettingContent(
    viewModel: AudioSettingsViewModel,
    musicViewModel: MusicViewModel,
    onSwitchVoiceClicked: (DubbingCharacter) -> Unit
) {
    // Remembered without keys, so the child view models read on first composition are reused by
    // every later recomposition.
    val musicListViewModel = remember { viewModel.musicListViewModel }
    val dubbingViewModel = remember { viewModel.dubbingCharacterViewModel }
    val audioSettingState by viewModel.audioSettingsStateFlow.collectAsState()
    val dubbingState by dubbingViewModel.uiStateFlow.collectAsState()
    val musicListState by musicListViewModel.uiStateFlow.collectAsState()
    val musicState by musicViewModel.uiState.collectAsState()

    // initialPage is used only when the pager state is created, so later changes to selectedIndex
    // do not move the pager. pageCount is a lambda that is read again as the tab list changes.
    val pagerState = rememberPagerState(
        initialPage = audioSettingState.selectedIndex,
        // The pager always has at least one page.
        pageCount = { audioSettingState.tabInfoList.size.coerceAtLeast(1) }
    )
    val scope = rememberCoroutineScope()

    // snapshotFlow emits the current page once at start and then on each change, so the view model
    // hears about both swipes and animated tab clicks. The effect is keyed on pagerState, so it
    // restarts only if the pager state is recreated.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            viewModel.onPageSelected(page)
        }
    }

    ConstraintLayout(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
        val (tabRowRef, dividerRef, headerRef, pagerRef) = createRefs()
        // Null when the tab list is empty or selectedIndex is out of range, which makes enabled
        // false and leaves the header empty.
        val currentKind = audioSettingState.tabInfoList.getOrNull(audioSettingState.selectedIndex)

        // Whether the enable switch for the current tab is shown and clickable.
        val enabled = remember(currentKind, dubbingState, musicListState) {
            // Dubbing needs the feature flag on and at least one character. Music needs a loaded
            // page with no more data to fetch, so the toggle stays hidden while the list is still
            // paging or showing an error.
            when (currentKind) {
                AudioKind.DUBBING -> DubbingFeatureFlags.isDubbingEnabled && dubbingState.characters.isNotEmpty()
                AudioKind.MUSIC -> !musicListState.isErrorPage && musicListState.hasMoreData.not()
                else -> false
            }
        }

        Row(
            modifier = Modifier
                .constrainAs(headerRef) {
                    top.linkTo(tabRowRef.top)
                    bottom.linkTo(tabRowRef.bottom)
                    end.linkTo(parent.end)
                }
                .then(
                    if (enabled) {
                        // The test tag is only attached while the header is clickable, so tests
                        // find the button only when it can be used.
                        Modifier.debugTestTag(
                            if (currentKind == AudioKind.DUBBING) {
                                "publish_dubbing_enable_button"
                            } else {
                                "publish_music_enable_button"
                            }
                        )
                    } else {
                        Modifier
                    }
                )
                .debounceClick(enabled = enabled) {
                    when (currentKind) {
                        AudioKind.DUBBING -> dubbingViewModel.toggleDubbingEnabled()
                        AudioKind.MUSIC -> musicListViewModel.toggleMusicEnabled()
                        else -> Unit
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (enabled) {
                // Checked needs both the enable flag and a selection. For example, music with
                // isMusicEnable true but selectedMusic null shows unchecked, and a null
                // isMusicEnable also counts as unchecked.
                val checked = when (currentKind) {
                    AudioKind.DUBBING -> dubbingState.dubbingEnabled && dubbingState.selectedCharacter != null
                    AudioKind.MUSIC -> musicState.isMusicEnable == true && musicState.selectedMusic != null
                    else -> null
                }
                // Null only in the else branch, which enabled already rules out, so the icon shows
                // for both dubbing and music.
                if (checked != null) {
                    RatioIcon(
                        checked = checked,
                        size = 20.dp
                    )
                }

                val tabTitle = when (currentKind) {
                    AudioKind.DUBBING -> stringResource(R.string.home_ai_enable_dubbing)
                    AudioKind.MUSIC -> stringResource(R.string.home_ai_enable_music)
                    else -> ""
                }

                Text(
                    text = tabTitle,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    color = AppTheme.colors.primary
                )
            }
        }

        HorizontalDivider(
            modifier = Modifier.constrainAs(dividerRef) {
                top.linkTo(tabRowRef.bottom)
            },
            thickness = 0.5.dp,
            color = AppTheme.colors.divider
        )

        // The index is clamped to the tab range. With an empty list the upper bound is coerced to
        // 0, because the pager still reports page 0 when it has one page and no tabs.
        SecondaryScrollableTabRow(
            selectedTabIndex = pagerState.currentPage.coerceIn(0, (audioSettingState.tabInfoList.size - 1).coerceAtLeast(0)),
            modifier = Modifier.constrainAs(tabRowRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                // The tab row is bounded by the header's start, so it scrolls within whatever
                // width the toggle leaves free.
                end.linkTo(headerRef.start)
                width = Dimension.fillToConstraints
            },
            containerColor = AppTheme.colors.background,
            contentColor = AppTheme.colors.primary,
            edgePadding = 2.dp,
            indicator = {
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(pagerState.currentPage)
                )
            },
            divider = {},
            minTabWidth = 0.dp
        ) {
            // A click animates the pager, and the new page then reaches the view model through the
            // snapshotFlow collector above.
            audioSettingState.tabInfoList.forEachIndexed { index, kind ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(text = stringResource(kind.titleRes)) }
                )
            }
        }

        // beyondViewportPageCount keeps one neighbour on each side composed, so the other tab
        // keeps its content while off screen. The visibility flags passed below tell it whether it
        // is showing. Pages are keyed by the enum name, so a page keeps its state if tabs are
        // reordered; an index is the fallback for a page with no tab.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .debugTestTag("publish_audio_settings_pager")
                .constrainAs(pagerRef) {
                    top.linkTo(tabRowRef.bottom)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                },
            beyondViewportPageCount = 1,
            key = { page -> audioSettingState.tabInfoList.getOrNull(page)?.name ?: page }
        ) { page ->
            when (audioSettingState.tabInfoList.getOrNull(page)) {
                // isInPlayScreen is true only for the page currently selected in the pager, not
                // for the neighbour kept composed off screen.
                AudioKind.DUBBING -> DubbingCharacterContent(
                    isInPlayScreen = page == pagerState.currentPage,
                    viewModel = dubbingViewModel,
                    onSwitchVoiceClicked = onSwitchVoiceClicked,
                    startCloneVoice = { characters, selected -> viewModel.startCloneVoice(characters, selected) }
                )
                // visible follows the same rule as isInPlayScreen, so the music list knows when it
                // is off screen but still composed.
                AudioKind.MUSIC -> MusicListContent(
                    visible = page == pagerState.currentPage,
                    viewModel = musicListViewModel
                )
                else -> Unit
            }
        }
    }
}
