/*
 * Shows a bottom sheet with the user's points total and expiry note, a tab row over a swipeable
 * pager of detail cards, and a recharge button that opens a recharge overlay on top. Point totals
 * come from the shared PointsViewModel's pointsState. Tabs, the selected index and the recharge
 * flag come from a PointsDetailViewModel obtained with viewModel(). On first composition an effect
 * gives that view model the close callback and asks it to load details from the init param and the
 * current points state. The sheet closes through the close button, the overlay's dismiss action, a
 * downward drag past a third of the window height, or a finished recharge.
 */
package app.points.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.home.R
import androidx.compose.ui.res.painterResource
import compose.widget.DialogButton
import compose.widget.StandardDialogButton
import drawable.CommonIcons
import kotlin.math.max
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import navigation.overlay.BaseOverlayEx
import app.points.card.PointDetailCard
import app.functions.PointsViewModel
import app.points.PointsPagerTabRow
import points.recharge.PointRechargeOverLay
import recharge.PointRechargeInitParam
import kert.AppTheme
import analytics.Analytics as TrackEvent
import drawable.Dimens

/**
 * initParam supplies both the detail load and the recharge overlay, and its fromPage goes into the
 * click analytics; onClose is called from every closing path, including after a successful
 * recharge.
 */
@Composable
fun PointsDetailOverlay(
    globalViewModel: PointsViewModel,
    initParam: PointRechargeInitParam,
    onClose: () -> Unit,
) {
    val density = LocalDensity.current
    // Dragging the panel down by a third of the window height closes it
    val slideThreshold = with(density) { (LocalWindowInfo.current.containerSize.height / 3).toDp() }
    // Collected from the shared view model, so the header and the analytics values recompose
    // whenever the global points state changes.
    val pointState by globalViewModel.pointsState.collectAsState()
    val viewModel = viewModel<PointsDetailViewModel>()
    val uiState by viewModel.state.collectAsState()
    // The page count is a lambda that reads uiState.tabs each time, so the pager follows the tab
    // list once loadDetail fills it.
    val pagerState = rememberPagerState(pageCount = { uiState.tabs.size })
    val pagerScope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once while this overlay stays composed. It passes the pointState
    // value of that moment, and later changes to it do not trigger a reload. The success callback
    // is set before loading so it is in place before any recharge can finish.
    LaunchedEffect(Unit) {
        viewModel.onRechargeSuccess = onClose
        viewModel.loadDetail(initParam, pointState)
    }

    BaseOverlayEx(
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onClose,
    ) {
        // Modifier order matters. The status bar padding comes before the background, so the sheet
        // stops below the status bar. The navigation bar padding comes after it, so the rounded
        // background extends behind the navigation bar while the content is inset. slideClose sits
        // outside the background, so a drag anywhere on the sheet counts.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .slideClose(slideThreshold, onCloseCallBack = onClose)
                .background(AppTheme.colors.backgroundPrimary, RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                val (titleRef, totalRef, expireRef, closeRef) = createRefs()
                Text(
                    text = stringResource(R.string.home_flavor_my_points),
                    modifier = Modifier.constrainAs(titleRef) {
                        top.linkTo(parent.top, 24.dp)
                        start.linkTo(parent.start, 24.dp)
                    },
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                )
                // The click handler and the circle background are applied at the full 36dp, and
                // the 8dp padding after them leaves the tinted icon at 20dp inside the circle.
                Image(
                    painter = painterResource(CommonIcons.commonClose),
                    contentDescription = "关闭",
                    modifier = Modifier
                        .debugTestTag("pinecone_record_close_button")
                        .size(36.dp)
                        .debounceClick { onClose() }
                        .background(AppTheme.colors.backgroundSecondary, CircleShape)
                        .padding(8.dp)
                        .constrainAs(closeRef) {
                            top.linkTo(parent.top, 16.dp)
                            end.linkTo(parent.end, 16.dp)
                        },
                    colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
                )
                // Shows the placeholder "- -" when either pineconesData or its total is null.
                val total = pointState.pineconesData?.total?.toString() ?: "- -"
                Text(
                    text = total,
                    modifier = Modifier.constrainAs(totalRef) {
                        top.linkTo(titleRef.bottom, 8.dp)
                        start.linkTo(titleRef.start)
                    },
                    color = AppTheme.colors.textPrimary,
                    fontSize = 50.sp,
                    fontWeight = FontWeight.W900,
                )
                // The expiring amount falls back to the same "- -" placeholder when the data is
                // not loaded.
                val tip = stringResource(
                    R.string.home_flavor_points_expire,
                    pointState.pineconesData?.nextZeroExpireAmount ?: "- -",
                )
                Text(
                    text = tip,
                    modifier = Modifier.constrainAs(expireRef) {
                        top.linkTo(totalRef.bottom)
                        start.linkTo(totalRef.start)
                    },
                    color = AppTheme.colors.textSecondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Left,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 18.dp, end = 24.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // A tab click animates the pager in a remembered scope and also writes
                // selectedIndex straight into the view model's mutable state, so both move
                // together.
                PointsPagerTabRow(
                    tabs = uiState.tabs,
                    pagerState = pagerState,
                    onTabClick = { index ->
                        pagerScope.launch {
                            pagerState.animateScrollToPage(index)
                        }
                        viewModel.mutableState.update { it.copy(selectedIndex = index) }
                    },
                )
            }
            // weight(1f) gives the pager all the height left between the header and the button.
            // beyondViewportPageCount keeps every other page composed, so 3 tabs give 2 off-screen
            // pages and switching tabs does not rebuild cards. Pages are keyed by tab name, or by
            // index when the lookup misses.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .weight(1f),
                beyondViewportPageCount = max(uiState.tabs.size - 1, 0),
                key = { index -> uiState.tabs.getOrNull(index)?.name ?: index },
            ) { page ->
                val tabData = uiState.tabs.getOrNull(page) ?: return@HorizontalPager
                // A page index outside the current tab list renders nothing, which covers a tab
                // list that shrinks while the pager still holds an old page.
                PointDetailCard(tabData)
            }
            // Before opening the recharge dialog, the click reports an analytics event with the
            // source page and the current total. The total is an empty string when it is unknown.
            DialogButton(
                Modifier
                    .debugTestTag("pinecone_recharge_button")
                    .padding(horizontal = 24.dp, vertical = 12.dp)
                    .fillMaxWidth()
                    .height(Dimens.commonBottomButtonHeight),
                StandardDialogButton.confirm(
                    text = stringResource(R.string.home_flavor_points_recharge),
                    onClick = {
                        val customEvent = TrackEvent.event(
                            "songguo_detail_panel_click",
                            "click_name",
                            "purchase_songguo",
                        )
                        customEvent.putString("current_page", initParam.fromPage)
                        customEvent.putString("current_songguo_num", pointState.pineconesData?.total?.toString() ?: "")
                        customEvent.report()
                        viewModel.showChargeDialog(true)
                    },
                ),
                CircleShape,
            )
        }
        // Drawn after the Column inside the same overlay, so it stacks above the sheet. Closing it
        // only clears the flag. Finishing a recharge calls the callback set in the launch effect,
        // which closes the whole panel, and then clears the flag.
        if (uiState.showChargeDialog) {
            PointRechargeOverLay(
                pointsViewModel = globalViewModel,
                initParam = initParam,
                onCloseOverLay = { viewModel.showChargeDialog(false) },
                onRechargeFinish = {
                    viewModel.onRechargeSuccess?.invoke()
                    viewModel.mutableState.update { it.copy(showChargeDialog = false) }
                },
            )
        }
    }
}
