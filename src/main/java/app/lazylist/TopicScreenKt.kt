/*
 * Shows the topic discovery screen. It tracks the page, takes the topic view model from
 * MainViewModelProvider, sets navigation callbacks on it and starts the first-page load, then
 * draws one of three bodies from the view model's uiState. Loading takes precedence over error,
 * and error over the list, so a state with both flags set shows only the loading placeholder.
 * Clicks on topics and story cards pass back out through the view model's callback fields into the
 * navigation lambdas the caller supplies. The title bar is drawn last in the Box, so it sits above
 * whichever body is shown.
 */
package app.lazylist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import analytics.rememberPageTracker
import app.compose2.FinishBackHandler
import app.draft2.MainViewModelProvider
import app.navigation2.TopicKey
import app.screen.AppThemeScreen
import app.state.model.InspirationAggregationInitParam
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.EmptyCard
import compose.widget.TitleBar
import drawable.Dimens
import kert.AppTheme
import kotlinx.coroutines.launch
import topic.widget.TopicLoadingContent

/**
 * 发现页面
 * - 话题列表
 */

@Composable
fun TopicScreen(
    navKey: TopicKey,
    onNavigateToTopicDetail: (TopicItem) -> Unit,
    onNavigationToStoryList: (InspirationAggregationInitParam) -> Unit,
) {
    // Reports the page under the name topic, with the source carried by the navigation key.
    rememberPageTracker(
        pageName = "topic",
        source = navKey.source
    )
    // remember keeps one view model instance across recompositions, so the flow collected below
    // and the callbacks set in the effect belong to the same object.
    val viewModel = remember {
        MainViewModelProvider.getTopicViewModel()
    }
    // Each new TopicUiState emitted by the view model recomposes the body below.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on Unit, so the callbacks are installed (and the first page asked) once per entry into
    // composition and keep the navigation lambdas from that first run.
    LaunchedEffect(Unit) {
        // Click arguments arrive as Any; only a TopicItem navigates to the detail page, and any
        // other value is dropped without notice.
        viewModel.onTopicClick = { topic ->
            val topicItem = topic as? TopicItem
            topicItem?.let {
                onNavigateToTopicDetail(it)
            }
        }
        // The story list is opened with the parameter the topic card built for it; anything
        // else is ignored.
        viewModel.onStoryClick = { param ->
            (param as? InspirationAggregationInitParam)?.let(onNavigationToStoryList)
        }
        // The first page is asked on the screen's first open; reported ids are cleared first so
        // the new first page reports afresh. A load already marked pending is not started again.
        viewModel.clearReportedTopicIds()
        // The load runs in viewModelScope rather than the effect's scope, so leaving composition
        // does not cancel it.
        viewModel.viewModelScope.launch { TopicFirstPageLoader(viewModel).load() }
    }
    AppThemeScreen {
        Box(
        modifier = Modifier
            .fillMaxSize()
        ) {
            if (uiState.isLoading) {
                TopicLoadingContent(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(
                            top = Dimens.commonTitleBarHeight
                        )
                )
            }  else if (uiState.isErrorPage) {
                Box(
                    modifier = Modifier
                        .statusBarsPadding()
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    EmptyCard(
                        modifier = Modifier.padding(horizontal = 85.dp),
                        title = stringResource(id = StringResIds.common_load_failed),
                        subtitle = stringResource(id = StringResIds.common_check_network_retry),
                        actionText = stringResource(id = StringResIds.common_retry),
                        titleColor = AppTheme.colors.textPrimary,
                        subtitleColor = AppTheme.colors.textSecondary,
                        actionTextColor = AppTheme.colors.textPrimary,
                        actionBackground = AppTheme.colors.accent,
                        onAction = {
                            viewModel.needFirstPage = false
                            viewModel.viewModelScope.launch {
                                // Retry reuses the same first-page loader with needFirstPage
                                // cleared just before; the screen leaves the error body only once
                                // the loader changes uiState.
                                TopicFirstPageLoader(viewModel = viewModel).load()
                            }
                        }
                    )
                }
            }
            else {
                // The list is padded by the status bar plus the title bar height, as the loading
                // placeholder is, so its content starts below the overlaid TitleBar.
                TopicListContent(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(top = Dimens.commonTitleBarHeight),
                    viewModel = viewModel,
                    onNavigationToStoryList = onNavigationToStoryList
                )
            }
            TitleBar(
                modifier = Modifier.statusBarsPadding(),
                title = stringResource(id = HomeStringResIds.home_topic_discover),
                titleFontSize = 20.sp,
            )
        }
        FinishBackHandler()
    }
}
