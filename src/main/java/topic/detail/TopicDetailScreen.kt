/*
 * Renders a topic detail page and logs it to analytics as an inspiration aggregation page or a
 * topic detail page, depending on whether initParam.type is "inspiration". A TopicDetailViewModel
 * is obtained, and inside one effect the screen starts collecting its uiAction flow and then calls
 * initTopicDetail. Each NavigateExploreMoments action becomes an InspirationAggregationInitParam
 * handed to the navigation callback. The content and a gradient title bar are stacked in a Box,
 * and the back icon forwards to the back-press dispatcher.
 */
package topic.detail

import analytics.rememberPageTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.BackDispatcherLocal
import app.screen.AppThemeScreen
import app.state.model.InspirationAggregationInitParam
import app.state.model.TopicInitParam
import compose.widget.LiquidGlassStyle
import compose.widget.TitleBar
import drawable.CommonIcons
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kert.AppTheme
import topicdetail.TopicDetailContent

@Composable
fun TopicDetailScreen(
    initParam: TopicInitParam,
    onNavigationToStoryList: (InspirationAggregationInitParam) -> Unit
) {
    // Both the tracked page name and the "biz" value follow this flag, so any type other than
    // exactly "inspiration" is logged as a topic detail page.
    val isInspiration = initParam.type == "inspiration"
    rememberPageTracker(
        pageName = if (isInspiration) "inspiration_aggregation" else "topic_detail",
        source = initParam.source,
        pageCallback = {
            mapOf(
                "biz" to if (isInspiration) {
                    "跳转到灵感话题聚合页"
                } else "打开话题详情"
            )
        }
    )

    val viewModel: TopicDetailViewModel = viewModel()
    val activity = BackDispatcherLocal.current

    // Keyed on initParam, so a new param cancels the old collector and runs init again; collection
    // also stops when the screen leaves composition.
    LaunchedEffect(initParam) {
        viewModel.uiAction
            .onEach { action ->
                if (action is TopicDetailUiAction.NavigateExploreMoments) {
                    // The target page gets this same view model and a provider that asks it for
                    // click params per event key, so both pages share its state; pageType carries
                    // the action's index.
                    onNavigationToStoryList(
                        InspirationAggregationInitParam(
                            source = initParam.type,
                            innerPageName = "topic_inner",
                            pageType = action.index,
                            extrasProvider = { eventKey -> viewModel.feedItemClickParams(eventKey) },
                            viewModel = viewModel,
                        )
                    )
                }
            }
            .launchIn(this)
        viewModel.initTopicDetail(initParam)
    }

    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .statusBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn before the title bar, so the bar sits on top at the top-start corner.
            TopicDetailContent(
                viewModel = viewModel,
            )

            // Title bar fades from the page background into the gradient end colour
            TitleBar(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(AppTheme.colors.background, AppTheme.colors.backgroundGradientEnd)
                        )
                    ),
                icon = CommonIcons.commonBackIcon,
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                onIconClick = {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            )
        }
    }

}
