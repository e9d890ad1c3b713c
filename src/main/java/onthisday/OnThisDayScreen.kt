/*
 * Shows a full-screen viewer for a list of media images. It has a pager of large images, a
 * thumbnail strip kept in step with it, a title bar showing a date taken from the current image,
 * and two action buttons. All data comes from the view model's publicUiState. Several
 * LaunchedEffects keep three things agreeing on one index: the pager, the strip and the view
 * model's currentPage. An isAutoScrolling flag stops the strip's own animated scroll from being
 * read back as a user scroll. An empty list replaces the pager with an empty card, and a
 * multi-select overlay maps picked items back to the screen's images by file path.
 */
package onthisday

import app.onthisday.OnThisDayTracker
import app.onthisday.OnThisDayViewModel
import analytics.rememberPageTracker
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import laro.DateFormatCache.getDateFormat
import app.compose2.debounceClick
import card.OnThisDayEmptyCard
import app.compose.BackDispatcherLocal
import drawable.CommonIcons
import java.io.File
import java.util.Date
import kotlinx.coroutines.launch
import app.gallery.MediaStoreFile
import app.state.model.OnThisDayInitParam
import kert.AppTheme
import app.referenceimage.AlbumPickerViewModel
import app.referenceimage.ReferenceImageSelectOverlay
import app.screen.AppThemeScreen
import compose.widget.TitleBar
import compose.widget.LiquidGlassStyle

/**
 * Entry composable. Effects are launched before the layout. Each one reads a different source of
 * the current index and writes it to another, so together they form one loop: pager to view model,
 * view model to strip, and strip to pager.
 */
@Composable
fun OnThisDayScreen(
    initParam: OnThisDayInitParam,
    viewModel: OnThisDayViewModel = viewModel(),
) {
    // The page name and source are passed directly. The track params are handed over as a lambda
    // instead of being built here.
    rememberPageTracker("on_this_day_detail", initParam.source) { initParam.toTrackParams() }
    val state by viewModel.publicUiState.collectAsState()
    val albums = state.imageList
    // Null when the list is empty or currentPage is out of range. The title date then turns null
    // into an empty string.
    val currentImage = albums.getOrNull(state.currentPage)
    // The page count is clamped to at least 1, so an empty list still gives a valid pager state.
    // initialPage is only read when this state is first remembered; later changes to it are
    // handled by the effect below.
    val pagerState = rememberPagerState(initialPage = state.initialPage) { albums.size.coerceAtLeast(1) }
    val listState = rememberLazyListState()
    // Side padding that lets the first and last thumbnail reach the centre of the row
    val screenWidth = (LocalConfiguration.current.screenWidthDp.dp / 2 - 22.dp).coerceAtLeast(0.dp)
    val coroutineScope = rememberCoroutineScope()
    // Set while the strip is being animated to match the view model, so the scroll-settle handler
    // ignores that scroll.
    var isAutoScrolling by remember { mutableStateOf(false) }
    // May be null. In that case the close button only records the click and does not navigate
    // back.
    val activity = BackDispatcherLocal.current

    // Runs once per distinct initParam, so recomposition does not reinitialise the view model.
    LaunchedEffect(initParam) {
        viewModel.initialize(initParam)
    }
    // Needed because rememberPagerState ignores later initialPage values. The effect re-runs when
    // the list size changes, so a jump requested before the images arrived is applied once they
    // exist. It is skipped when the pager is already there.
    LaunchedEffect(state.initialPage, albums.size) {
        if (albums.isNotEmpty() && pagerState.currentPage != state.initialPage) {
            pagerState.scrollToPage(state.initialPage)
        }
    }
    // Pushes every page change to the view model, whether it came from a swipe, a thumbnail tap or
    // a programmatic scroll.
    LaunchedEffect(pagerState.currentPage, albums.size) {
        if (albums.isNotEmpty()) {
            viewModel.setCurrentPage(pagerState.currentPage)
        }
    }
    // A new currentPage restarts this effect and cancels the running animation. The finally block
    // makes sure the flag is cleared even in that case.
    LaunchedEffect(state.currentPage, albums.size) {
        if (albums.isNotEmpty()) {
            isAutoScrolling = true
            try {
                listState.animateScrollToItem(state.currentPage)
            } finally {
                isAutoScrolling = false
            }
        }
    }
    // snapshotFlow emits each time isScrollInProgress changes. Only the transition to
    // not-scrolling is acted on, and only when the scroll was not started by the effect above. The
    // list captured here is refreshed because the effect restarts whenever its size changes.
    LaunchedEffect(listState, albums.size) {
        snapshotFlow { listState.isScrollInProgress }
            .collect { scrolling ->
                if (scrolling || isAutoScrolling || albums.isEmpty()) return@collect
                val index = listState.firstVisibleItemIndex
                if (index != pagerState.currentPage) {
                    // Jumps without animation and sets the view model directly. The pager-change
                    // effect would set the same index again, which leaves it unchanged.
                    pagerState.scrollToPage(index)
                    viewModel.setCurrentPage(index)
                }
            }
    }

    AppThemeScreen {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title stays blank on the empty state, so only the back icon and the date line
            // show.
            val title = if (albums.isNotEmpty()) stringResource(R.string.home_on_this_day_title) else ""
            // Records the close click first, then sends a back press through the dispatcher.
            OnThisDayTitleBar(
                title = title,
                date = currentImage.toOnThisDayTitleDateText(),
                onClick = {
                    OnThisDayTracker.trackCloseClick()
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            )
            // The weights split the free height 17 to 32 around the card. Above the card it gets
            // 17/49, about 35%, which puts the card a little above centre.
            if (albums.isEmpty()) {
                Spacer(Modifier.fillMaxWidth().weight(17f))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    OnThisDayEmptyCard(
                        modifier = Modifier
                            .align(Alignment.Center)
                    )
                }
                Spacer(Modifier.fillMaxWidth().weight(32f))
            } else {
                Spacer(Modifier.height(28.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    if (albums.size >= 1) {
                        // Swiping is disabled for a single image. beyondViewportPageCount = 1
                        // composes one neighbour on each side, so adjacent images start loading
                        // before they scroll into view.
                        HorizontalPager ( pagerState,
                            modifier = Modifier.fillMaxSize(),
                            beyondViewportPageCount = 1,
                            userScrollEnabled = albums.size > 1) { page ->
                            val item = albums.getOrNull(page)
                            // The item comes from getOrNull, so a page index past the list end
                            // gives a null model instead of throwing.
                            AsyncImage(
                                model = item?.uri,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize(),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(20.dp))
                // The strip is locked for a single image, matching the pager. The side padding
                // lets every thumbnail, including the first and last, be scrolled to the centre.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = screenWidth),
                    horizontalArrangement = Arrangement.spacedBy(4.dp,
                        alignment = Alignment.CenterHorizontally),
                    userScrollEnabled = albums.size > 1,
                    ) {
                    // Keyed by id so thumbnails keep their identity when the list changes. Compose
                    // requires these keys to be unique within the row.
                    itemsIndexed(
                        items = albums,
                        key = { _, item -> item.id },
                    ) { index, item ->
                        val isSelected = index == state.currentPage
                        // The selected thumbnail is 44×44dp and all others are 33×44dp. The width
                        // change is the only selection marker.
                        AsyncImage(
                            model = item.uri,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(if (isSelected) 44.dp else 33.dp, 44.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(AppTheme.colors.fillSecondary)
                                .debounceClick {
                                    // Only the pager is animated here. The page change then flows
                                    // to the view model and back to the strip through the effects
                                    // above.
                                    coroutineScope.launch { pagerState.animateScrollToPage(index) }
                                },
                        )
                    }
                }
                Spacer(Modifier.height(20.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons share the row width equally through weight(1f) and pass their
                    // clicks straight to the view model.
                    OnThisDayBottomButton(
                        text = stringResource(R.string.home_on_this_day_multi_select_photo),
                        backgroundColor = AppTheme.colors.fillSecondary,
                        textColor = AppTheme.colors.textPrimary,
                        modifier = Modifier.weight(1f),
                        onClick = viewModel::showReferenceImageSelectOverlay,
                    )
                    OnThisDayBottomButton(
                        text = stringResource(R.string.home_on_this_day_use_current_photo),
                        backgroundColor = AppTheme.colors.textPrimary,
                        textColor = AppTheme.colors.textOnPrimary,
                        modifier = Modifier.weight(1f),
                        onClick = viewModel::handleUseCurrentClick,
                    )
                }
            }
        }
        // The picker view model uses its own key, so it is a separate instance from the screen's
        // default-key view model.
        if (state.showReferenceImageSelectOverlay) {
            val selectViewModel: AlbumPickerViewModel = viewModel(key = "on_this_day_reference_image_select")
            ReferenceImageSelectOverlay(
                state.maxSelect,
                stringResource(R.string.home_ai_next_step),
                stringResource(R.string.home_on_this_day_title),
                stringResource(R.string.home_on_this_day_multi_photo_limit, state.maxSelect),
                stringResource(R.string.home_on_this_day_multi_photo_limit_toast),
                { items: List<ReferenceImageItem> ->
                    val itemsByPath = state.imageList.associateBy { item ->
                        item.file.path
                    }
                    // Picked items are matched back to this screen's images by file path, keeping
                    // the picker's order. Paths not in the list are dropped. If two images share a
                    // path, associateBy keeps the later one.
                    val selected = items.mapNotNull { item -> itemsByPath[item.imageData.path] }
                    viewModel.handleMultiSelectClick(selected)
                },
                onDismissCallback = viewModel::hideReferenceImageSelectOverlay,
                initialImages = state.imageList,
                allowMultiple = true,
                cameraViewModel = selectViewModel,
            )
        }
    }
}

/**
 * A pill-shaped button: the 28dp corner radius is half of the 56dp height, so the ends are fully
 * round. Clicks go through debounceClick.
 */
@Composable
private fun OnThisDayBottomButton(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(
                color = backgroundColor,
            )
            .debounceClick(onClick = onClick)
        ,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontWeight = FontWeight.W600,
            fontSize = 17.sp,
        )
    }
}

/**
 * Overlays a centred title and date column on a back-only TitleBar inside a fixed 44dp-high box.
 */
@Composable
private fun OnThisDayTitleBar(
    title: String,
    date: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        contentAlignment = Alignment.TopStart) {
        // The empty title leaves the centre clear for the two-line column drawn below.
        TitleBar(
            title = "",
            icon = CommonIcons.commonBackIcon,
            iconStyle = LiquidGlassStyle.WhiteLiquid,
            onIconClick = onClick,
        )
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 21.sp,
            )
            Text(
                text = date,
                color = AppTheme.colors.textPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 13.sp,
            )
        }
    }
}

/**
 * dateAdded is in seconds and Date expects milliseconds. A null file, a null date, zero or a
 * negative value all give an empty string.
 */
private fun MediaStoreFile?.toOnThisDayTitleDateText(): String {
    // Worked example: dateAdded 86400 becomes Date(86,400,000). The pattern uses M and d, so month
    // and day are printed with one or two digits and no zero padding.
    val takenAt = this?.dateAdded ?: return ""
    if (takenAt <= 0L) return ""
    return getDateFormat("yyyy 年 M 月 d 日")
        .format(Date(takenAt * 1000L))
        .orEmpty()
}

/**
 * Builds five files with ids 0 to 4, empty uris, and dateAdded values one day (86400 s) apart. The
 * view model is the default one from viewModel().
 */
@Preview
@Composable
private fun OnThisDayScreenPreview() {
    OnThisDayScreen(
        OnThisDayInitParam(
            source = "creator_entry",
            imageList = List(5) { index ->
                MediaStoreFile(
                    uri = Uri.EMPTY,
                    file = File("preview_$index.jpg"),
                    id = index.toLong(),
                    dateAdded = 86400L * index + 1782748800L,
                )
            },
        )
    )
}
