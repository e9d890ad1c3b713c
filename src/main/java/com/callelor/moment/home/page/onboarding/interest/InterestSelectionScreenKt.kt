/*
 * Renders an onboarding screen from a view model's state flow, showing one of three stages: a
 * spinner while eligibility is checked, an identity-confirmation step, or a paged picker of
 * interest tags. The top-level composable collects the UI state and starts the view model from the
 * navigation key. It forwards the view model's completion event to the caller and shows a toast
 * for each new submit error. In the tag picker, one ScrollState is shared by the scrolling tag
 * list and the collapsed header: the list uses it to request more pages near its end, and the
 * header uses it for its opacity. The submit button stays disabled until at least one tag is
 * selected and no submit is in progress.
 */
package com.callelor.moment.home.page.onboarding.interest

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.brarotia.OnboardStep
import app.navigation2.InterestSelectionKey
import app.onboarding.rememberBoardingAnimState
import app.screen.AppThemeScreen
import app.theme.ScreenThemeConfig
import app.compose2.debounceClick
import analytics.rememberPageTracker
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.brarotia.InterestTagData
import app.toast.ToastUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.DotGridOverlay
import app.shadow.commonShadow
import feature.config.IconResources
import kert.AppTheme
import brarotia.stage.ConfirmStageLayout

@Composable
fun InterestSelectionScreen(
    navKey: InterestSelectionKey,
    onComplete: () -> Unit
) {
    // Tracks this page under the name interest_selection, together with the source carried by the
    // navigation key.
    rememberPageTracker("interest_selection", navKey.source)
    val viewModel: InterestSelectionViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    // The effect is keyed only on requiresIdentity, so initialize runs on first composition and
    // runs again only if that flag changes; other changes to navKey do not rerun it.
    LaunchedEffect(navKey.requiresIdentity) {
        viewModel.initialize(navKey)
    }
    // Keyed on Unit, so the collector lives as long as this screen is in composition, and every
    // emitted completion event calls onComplete.
    LaunchedEffect(Unit) {
        viewModel.completeEvent.collect { onComplete() }
    }
    // Runs again only when submitError changes, so the same message reported twice in a row is
    // shown once; null and blank messages are skipped.
    LaunchedEffect(uiState.submitError) {
        val message = uiState.submitError
        if (!message.isNullOrBlank()) {
            ToastUtils.shortToast(message)
        }
    }
    // Back navigation is swallowed while this screen is shown
    BackHandler(enabled = true) {}
    AppThemeScreen(
        themeConfig = ScreenThemeConfig(AppTheme.colors.background, false)
    ) {
        // Each stage replaces the whole screen body, so the loading, identity and interest trees
        // never appear together.
        when (uiState.stage) {
            OnboardingStep.CheckingEligibility -> {
                LoadingContent()
            }

            OnboardingStep.Identity -> {
                IdentityContent(
                    state = uiState,
                    viewModel = viewModel
                )
            }

            OnboardingStep.Interests -> {
                InterestContent(
                    state = uiState,
                    onToggleTag = viewModel::toggleTag,
                    onLoadMore = viewModel::loadMore,
                    onRetryFirstPage = viewModel::retryFirstPage,
                    onRetryAppend = viewModel::retryAppend,
                    onSubmitSelection = viewModel::submitSelection
                )
            }
        }
    }
}

@Composable
private fun ErrorContent(
    message: String,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ifBlank catches both empty and whitespace-only messages and shows the generic
        // load-failure text in their place.
        Text(
            text = message.ifBlank { stringResource(HomeStringResIds.home_interest_selection_load_failed) },
            color = AppTheme.colors.secondary,
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Clip comes before background so the fill is pill-shaped, and the click modifier comes
        // before the horizontal padding so the padded area also responds to taps.
        Box(
            modifier = Modifier
                .height(44.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.button)
                .debounceClick(onClick = onRetry)
                .padding(horizontal = 28.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(StringResIds.common_retry),
                color = AppTheme.colors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
private fun IdentityContent(
    state: InterestSelectionUiState,
    viewModel: InterestSelectionViewModel
) {
    val boardingState = rememberBoardingAnimState()
    // Keyed on Unit, so the intro animation for the confirm-identity step plays once each time
    // this stage enters composition.
    LaunchedEffect(Unit) {
        boardingState.runIntroPhase(OnboardStep.CONFIRM_IDENTITY)
    }
    Box(modifier = Modifier.fillMaxSize()) {
        DotGridOverlay()
        // Name, avatar, gender and confirm actions go straight to the view model, the stage draws
        // no mascot, skipping does nothing, and the entry source is fixed.
        ConfirmStageLayout(
            mascot = {},
            animState = boardingState,
            uiState = state.identity,
            onSkip = {},
            onConfirm = viewModel::confirmIdentity,
            onNameChange = viewModel::updateUserName,
            onAvatarPick = viewModel::selectUserAvatar,
            onGenderSelected = viewModel::selectUserGender,
            onboardingEntrySource = "registration_login"
        )
    }
}

@Composable
private fun InterestContent(
    state: InterestSelectionUiState,
    onToggleTag: (String) -> Unit,
    onLoadMore: () -> Unit,
    onRetryFirstPage: () -> Unit,
    onRetryAppend: () -> Unit,
    onSubmitSelection: () -> Unit
) {
    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    // 0..1 fade-in of the collapsed header once the expanded header has scrolled away
    val collapseProgress by remember(scrollState, density) {
        // 80dp top padding + 70dp icon + 8dp spacer − 44dp collapsed bar = 114dp, which is how far
        // the list must scroll before the expanded title's top reaches the bottom of the collapsed
        // bar. Status-bar padding is applied to both headers, so it cancels out.
        val collapseDistancePx = with(density) {
            (80.dp + 70.dp + 8.dp - 44.dp).toPx()
        }
        // The fade spans one title line height (34sp). At density 2 and font scale 1, the distance
        // is 228px and the range is 68px, so a scroll of 262px gives (262 − 228) / 68 = 0.5.
        val collapseRangePx = with(density) { 34.sp.toPx() }
        // derivedStateOf only pushes a change to readers when the clamped value changes, so scroll
        // offsets below the threshold do not recompose the header.
        derivedStateOf {
            ((scrollState.value.toFloat() - collapseDistancePx) / collapseRangePx)
                .coerceIn(0f, 1f)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        DotGridOverlay(modifier = Modifier.graphicsLayer { alpha = 0.45f })
        // When the first page is loading or has failed, the tag list is absent. Its embedded
        // header is therefore drawn separately, pinned to the top above the spinner or error.
        when (state.firstLoad) {
            TagsLoadingState -> {
                LoadingContent()
                InterestExpandedHeader(modifier = Modifier.align(Alignment.TopCenter))
            }

            is TagsError -> {
                ErrorContent(
                    message = state.firstLoad.message,
                    onRetry = onRetryFirstPage
                )
                InterestExpandedHeader(modifier = Modifier.align(Alignment.TopCenter))
            }

            TagsContentState -> {
                InterestTagList(
                    state = state,
                    scrollState = scrollState,
                    onToggleTag = onToggleTag,
                    onLoadMore = onLoadMore,
                    onRetryAppend = onRetryAppend
                )
            }
        }
        // Declared after the content, so it is drawn over the list. The tags scroll beneath its
        // gradient and solid backdrop.
        InterestSubmitArea(
            canSubmit = state.selectedTagIds.isNotEmpty() && !state.isSubmitting,
            isSubmitting = state.isSubmitting,
            onSubmit = onSubmitSelection,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
        // Drawn last, so the collapsed bar sits on top of everything else in the Box, including
        // the submit area.
        InterestCollapsedHeader(
            progress = collapseProgress,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

@Composable
private fun InterestExpandedHeader(
    modifier: Modifier = Modifier
) {
    // The 80dp top padding, the 70dp icon and the 8dp spacer feed collapseDistancePx in
    // InterestContent. Change them together, or the header fade will fall out of step with the
    // title.
    Column(
        modifier = modifier
            .statusBarsPadding()
            .padding(top = 80.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(IconResources.getMakeSameCardIconRes()),
            contentDescription = null,
            modifier = Modifier.size(70.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The 34sp line height is the fade range used for collapseProgress.
        Text(
            text = stringResource(HomeStringResIds.home_interest_selection_title),
            color = AppTheme.colors.primary,
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 34.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun InterestCollapsedHeader(
    progress: Float,
    modifier: Modifier = Modifier
) {
    // Alpha is applied before the background, so the backdrop fades in with the text. The 44dp
    // height comes after statusBarsPadding, so the bar's total height is the status-bar inset plus
    // 44dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = progress }
            .background(AppTheme.colors.background)
            .statusBarsPadding()
            .height(44.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(IconResources.getMakeSameCardIconRes()),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Text(
                text = stringResource(HomeStringResIds.home_interest_selection_title),
                color = AppTheme.colors.primary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp
            )
        }
    }
}

@Composable
private fun InterestTagList(
    state: InterestSelectionUiState,
    scrollState: ScrollState,
    onToggleTag: (String) -> Unit,
    onLoadMore: () -> Unit,
    onRetryAppend: () -> Unit
) {
    // True once the list is scrolled to within 80px of its end
    val shouldLoadMore by remember {
        // maxValue > 0 leaves out content too short to scroll, which the second effect handles.
        // With maxValue 1000, a scroll value of 920 gives true and 919 gives false.
        derivedStateOf {
            scrollState.maxValue > 0 &&
                scrollState.value >= scrollState.maxValue - 80
        }
    }
    // Keyed on append as well, so when a page finishes and the state returns to Idle while
    // still near the bottom, the next page is requested without further scrolling. Loading, error
    // and end states never trigger a request here.
    LaunchedEffect(shouldLoadMore, state.append) {
        if (shouldLoadMore && state.append is IdleState) {
            onLoadMore()
        }
    }
    // If the loaded tags do not fill the viewport, there is nothing to scroll, so the first effect
    // can never fire. This effect asks for another page after each change in tag count or append
    // state. Its maxValue ≤ 0 test is the opposite of the first effect's maxValue > 0 test.
    LaunchedEffect(state.tags.size, state.append) {
        if (state.append is IdleState && scrollState.maxValue <= 0) {
            onLoadMore()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 180.dp, start = 24.dp, end = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The expanded header is part of the scrolled content, so it scrolls away with the tags,
        // and collapseProgress measures that movement.
        InterestExpandedHeader(
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(24.dp))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Selection is looked up by tagId in selectedTagIds, so each tag's highlight follows
            // the view model's set of selected IDs, not the tag's position in the list.
            state.tags.forEach { tag ->
                val selected = state.selectedTagIds.contains(tag.tagId)
                InterestTag(
                    data = tag,
                    selected = selected,
                    onClick = { onToggleTag(tag.tagId) }
                )
            }
        }
        // Only the loading and error append states add anything below the tags. Idle and end
        // states leave the list as it is.
        when (state.append) {
            LoadingState -> {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 20.dp)
                        .size(24.dp),
                    color = AppTheme.colors.primary,
                    strokeWidth = 2.dp
                )
            }

            is ErrorMessage -> {
                // Tapping the failure text retries only the failed page, leaving the tags already
                // loaded in place.
                Text(
                    text = stringResource(HomeStringResIds.home_interest_selection_load_more_failed),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 20.dp)
                        .debounceClick(onClick = onRetryAppend),
                    color = AppTheme.colors.secondary,
                    fontSize = 14.sp
                )
            }

            IdleState,
            EndState -> Unit
        }
    }
}

@Composable
private fun InterestTag(
    data: InterestTagData,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The shadow is applied before the clip so it is not cut to the pill shape. The border is
    // added only when the tag is selected. The selected semantics and the tagId-based test tag let
    // accessibility services and UI tests read each tag's state.
    Box(
        modifier = Modifier
            .height(40.dp)
            .commonShadow(20.dp, AppTheme.colors.shadow, 0.dp, 16.dp)
            .clip(CircleShape)
            .background(AppTheme.colors.background)
            .then(
                if (selected) {
                    Modifier.border(
                        width = 1.dp,
                        color = AppTheme.colors.primary,
                        shape = CircleShape
                    )
                } else {
                    Modifier
                }
            )
            .semantics { this.selected = selected }
            .testTag("interest_tag_${data.tagId}")
            .debounceClick(onClick = onClick)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center
    ) {
        // Text is limited to one line, and the pill's width follows the text plus 20dp of padding
        // on each side.
        Text(
            text = data.ipName,
            color = AppTheme.colors.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
            maxLines = 1
        )
    }
}

@Composable
private fun InterestSubmitArea(
    canSubmit: Boolean,
    isSubmitting: Boolean,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 206dp overlay is made of a 96dp gradient, running from transparent to the background
    // colour, above a 110dp solid band (96 + 110 = 206). Tags fade out as they pass under the
    // button.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(206.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(96.dp)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            AppTheme.colors.background.copy(alpha = 0f),
                            AppTheme.colors.background
                        )
                    )
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(110.dp)
                .background(AppTheme.colors.background)
        )
        // Navigation-bar padding is applied only to the button's container, so the backdrops reach
        // the screen bottom while the button sits 26dp above the navigation bar.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            // When canSubmit is false, the button fill drops to 40% opacity and debounceClick is
            // turned off, so taps during a submit or with no selection do nothing.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 26.dp)
                    .width(250.dp)
                    .height(56.dp)
                    .clip(CircleShape)
                    .background(
                        AppTheme.colors.button.copy(
                            alpha = if (canSubmit) 1f else 0.4f
                        )
                    )
                    .debounceClick(
                        enabled = canSubmit,
                        onClick = onSubmit
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The spinner replaces the label while submitting; canSubmit is false then as
                // well, so the button cannot be pressed again.
                if (isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = AppTheme.colors.primary,
                        strokeWidth = 2.dp
                    )
                } else {
                    Box(contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(HomeStringResIds.home_interest_selection_submit),
                            modifier = Modifier.padding(end = 32.dp),
                            color = if (canSubmit) {
                                AppTheme.colors.primary
                            } else {
                                AppTheme.colors.secondary
                            },
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Image(
                            painter = painterResource(HomeDrawableIds.home_icon_login_boarding_arrow_right),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(24.dp),
                            colorFilter = ColorFilter.tint(
                                if (canSubmit) {
                                    AppTheme.colors.primary
                                } else {
                                    AppTheme.colors.secondary
                                }
                            )
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun LoadingContent() {
    // Shared full-size centred spinner, used both for the eligibility check and for the first tag
    // page.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = AppTheme.colors.primary,
            strokeWidth = 2.dp
        )
    }
}
