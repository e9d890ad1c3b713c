/*
 * Renders a full-screen voice-picking panel for one dubbing character: a back button and title, a
 * scrollable tab row, a horizontal pager of VoicePagerContent pages, and a clone button shown only
 * on some tabs. The pager state drives tab selection. Tab clicks scroll it, a snapshotFlow copies
 * its current page into tabState and reports it to VoiceTrialViewModel, and the tab row reads it
 * back for highlighting. Playback follows the lifecycle, starting on resume and stopping on pause
 * or disposal. The view model's intercept flag follows whether clone text data is present.
 */
package app.dubbing3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.LifecycleResumeEffect
import zendario.audio.AudioSettingsViewModel
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import com.callelor.moment.home.R
import drawable.CommonIcons
import drawable.Dimens
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import kotlinx.coroutines.launch
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.compose.BackDispatcherLocal
import app.shadow.commonShadow
import kert.AppTheme
import app.widget.whiteLiquidStyle

@Composable
fun VoiceContent(
    character: DubbingCharacter,
    index: Int,
    audioSettingViewModel: AudioSettingsViewModel,
    viewModel: VoiceTrialViewModel,
    interceptFlow: Set<String> = emptySet(),
) {
    val backExitTarget = BackDispatcherLocal.current
    val uiState by viewModel.uiState.collectAsState()
    val cloneUiState by audioSettingViewModel.cloneAudioStateFlow.collectAsState()
    val projectContext = audioSettingViewModel.projectContext
    // When there is no project context the id falls back to an empty string, and that value
    // reaches every page as category.
    val projectId = projectContext?.projectId ?: ""
    val coroutineScope = rememberCoroutineScope()

    val initialPage = uiState.initialTabIndex
    // pageCount is at least 1, so the pager still has one page while tabInfoList is empty (0 tabs
    // gives 1 page). initialPage is only read on first composition.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { uiState.tabInfoList.size.coerceAtLeast(1) }
    )

    // Keyed on Unit, so the selection is reported once when the panel enters composition, not
    // again on recomposition.
    LaunchedEffect(Unit) {
        viewModel.onVoiceSelected(character, projectContext)
    }

    // remember has no keys, so the voice captured on first composition stays the selectedVoice
    // passed to pages even if character.voice changes later.
    val voiceItem = remember { character.voice }

    // rememberPagerState ignores a new initialPage after the first composition. This effect jumps
    // the pager, without animation, whenever the view model later supplies a different initial tab
    // index.
    LaunchedEffect(uiState.initialTabIndex) {
        pagerState.scrollToPage(uiState.initialTabIndex)
    }

    // Copy of the pager's current page that is handed to pages as selectedTab. It reads 0 until
    // the collector below first emits.
    var tabState by remember { mutableIntStateOf(0)  }

    LaunchedEffect(Unit) {
        // snapshotFlow emits the current page at once and then on each change, whether from a
        // swipe, a tab click or scrollToPage. onPageChanged therefore also fires for programmatic
        // jumps.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            tabState = page
            viewModel.onPageChanged(page)
        }
    }

    // Playback restarts on every resume. onPauseOrDispose stops it both when the lifecycle pauses
    // and when the panel leaves composition.
    LifecycleResumeEffect(Unit) {
        viewModel.startPlayback()
        onPauseOrDispose {
            viewModel.stopPlayback()
        }
    }

    // Keyed on the clone text data. When the data changes, the previous run's onDispose first
    // clears the flag, then the new run sets it to true only if the data is non-null. On leaving
    // composition the flag ends as false.
    DisposableEffect(cloneUiState.cloneAudioTextData) {
        val shouldIntercept = cloneUiState.cloneAudioTextData != null
        viewModel.setInterceptFlow(shouldIntercept)
        onDispose {
            viewModel.setInterceptFlow(false)
        }
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .debounceClick { }
            .background(AppTheme.colors.background)
    ) {
        // Six constraint references, one per child that is positioned inside the ConstraintLayout.
        val (backButton, title, tabRow, divider, pager, cloneButton) = createRefs()

        Image(
            painter = painterResource(CommonIcons.commonBackIcon),
            contentDescription = null,
            modifier = Modifier
                .debugTestTag("publish_voice_panel_back_button")
                .constrainAs(backButton) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .debounceClick { backExitTarget?.onBackPressedDispatcher?.onBackPressed() }
                .size(28.dp)
                .whiteLiquidStyle()
                .padding(6.dp),
            colorFilter = tint(AppTheme.colors.textPrimary),
        )

        Text(
            text = stringResource(R.string.home_ai_voice_tone, character.name ?: ""),
            modifier = Modifier.constrainAs(title) {
                top.linkTo(backButton.top)
                bottom.linkTo(backButton.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )

        HorizontalDivider(
            modifier = Modifier.constrainAs(divider) {
                // Constraint links do not depend on declaration order, so the divider can refer to
                // tabRow before tabRow is declared.
                top.linkTo(tabRow.bottom)
            },
            thickness = 0.5.dp,
            color = AppTheme.colors.divider,
        )

        SecondaryScrollableTabRow(
            selectedTabIndex = pagerState.currentPage.coerceIn(
                0,
                (uiState.tabInfoList.size - 1).coerceAtLeast(0)
            ),
            modifier = Modifier.constrainAs(tabRow) {
                top.linkTo(backButton.bottom)
            },
            containerColor = AppTheme.colors.surface,
            contentColor = AppTheme.colors.textPrimary,
            edgePadding = 2.dp,
            indicator = {
                TabRowDefaults.SecondaryIndicator(
                    Modifier.tabIndicatorOffset(pagerState.currentPage)
                )
            },
            divider = {},
            minTabWidth = 0.dp,
        ) {
            // A click reports the tab to the view model and then animates the pager. When the page
            // settles, the snapshotFlow collector also calls onPageChanged.
            uiState.tabInfoList.forEachIndexed { tabIndex, tab ->
                Tab(
                    selected = pagerState.currentPage == tabIndex,
                    onClick = {
                        viewModel.onTabClick(tab)
                        coroutineScope.launch { pagerState.animateScrollToPage(tabIndex) }
                    },
                    text = { Text(text = tab.value.orEmpty()) },
                )
            }
        }

        // Keeps the clone button clear of the navigation bar.
        val bottomPadding = 12.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

        // fillToConstraints stretches the pager from the tab row to the parent bottom.
        // beyondViewportPageCount keeps one neighbouring page composed on each side. Pages are
        // keyed by tab value, falling back to the index when the tab or its value is missing.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.constrainAs(pager) {
                top.linkTo(tabRow.bottom)
                bottom.linkTo(parent.bottom)
                height = Dimension.fillToConstraints
            },
            beyondViewportPageCount = 1,
            key = { page -> uiState.tabInfoList.getOrNull(page)?.value ?: page },
        ) { page ->
            VoicePagerContent(
                character = character,
                category = projectId,
                index = index,
                page = page,
                bottomPadding = bottomPadding,
                selectedVoice = voiceItem,
                viewModel = viewModel,
                interceptFlow = interceptFlow,
                audioSettingViewModel = audioSettingViewModel,
                tabsState = uiState,
                selectedTab = tabState,
            )
        }

        // Looks up the tab under the current page. If none exists at that index, null is what gets
        // tested for membership in the supported set.
        val currentCloneSupport = uiState
            .tabInfoList.getOrNull(pagerState.currentPage)
            ?.value in VoiceTabInfo.CLONE_VOICE_SUPPORTED_TABS

        if (currentCloneSupport) {
            // The first horizontal padding insets the shadow and background from the screen edges,
            // and the second pads the icon and label inside the pill. The button floats over the
            // pager bottomPadding above the parent's bottom edge, and the pages receive the same
            // bottomPadding.
            Row(
                modifier = Modifier
                    .debugTestTag("publish_voice_clone_button")
                    .constrainAs(cloneButton) {
                        bottom.linkTo(parent.bottom, margin = bottomPadding)
                        centerHorizontallyTo(parent)
                    }
                    .padding(horizontal = 20.dp)
                    .commonShadow()
                    .background(AppTheme.colors.buttonBackground, CircleShape)
                    .debounceClick { audioSettingViewModel.selectCloneCharacter(character) }
                    .height(Dimens.commonBottomButtonHeight)
                    .widthIn(min = 176.dp)
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.home_icon_voice_copy),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
                )
                Text(
                    text = stringResource(R.string.home_clone_for_character),
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600,
                    color = AppTheme.colors.textPrimary,
                )
            }
        }
    }
}
