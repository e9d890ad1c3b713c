/*
 * Shows a full-screen style picker with four parts: a header (back button, centred title and
 * author, optional add-style button), a preview area for the selected style, a paged four-column
 * style grid, and a confirm button. Data comes from QuateVikPanelViewModel flows, which are
 * collected as Compose state. Effects keyed on the project and entrance ids, the style list and
 * the externally owned selected-style flow feed changes back into the view model. Adding a custom
 * style goes through content, login and agreement checks, and a saveable pending flag resumes the
 * request afterwards. Every exit path runs onBack, which reports a close event and passes the
 * current style id to onDone.
 */
package zendario.uplift

import app.account.AccountHelper
import loxs.CustomStyleAgreementDialog
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleInitParam
import quatevik.widget.AddStyleCell
import quatevik.widget.QuateVikItemView
import quatevik.widget.ItemAction
import zendario.tips.CreatorTips
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.distinctUntilChanged
import app.state.model.LoginInitParam
import app.navigation2.LocalAppNavigator
import app.navigation2.NavigationEvent
import kqus.MmkvHelper
import kert.LocalAppColors
import app.toast.ToastUtils.shortToast
import analytics.Analytics as TrackEvent
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow

/**
 * Width of one preview card. Cards use a 0.75 aspect ratio, so each card is 173 × 4 / 3 ≈ 230.67dp
 * tall. SmartRecommendPlaceholder uses that same height.
 */
private val PreviewItemWidth = 173.dp
/**
 * How many items from the end the last visible grid cell may be before loadMore is requested. With
 * 100 items in the grid, the request fires once the last visible index reaches 92.
 */
private const val STYLE_PANEL_LOAD_MORE_THRESHOLD = 8
/**
 * Millisecond value handed to viewModel.loadStyles together with the init param on each (re)load.
 */
private const val STYLE_PANEL_REFRESH_STALE_THRESHOLD_MS = 1000L

/**
 * Entry composable for the panel. initParam supplies the project identity, the AB group, the
 * shared selected-style flow and callbacks. onDone receives the chosen style id, or an empty
 * string when none is selected.
 */
@Composable
fun QuateVikPanelScreen(
    initParam: QuateVikPanelInitParam,
    onDone: (String) -> Unit
) {
    val navigator = LocalAppNavigator.current
    // Obtained through the default viewModel owner with an explicit factory, so the same instance
    // survives recomposition instead of being rebuilt.
    val viewModel: QuateVikPanelViewModel = viewModel(
        factory = QuateVikPanelViewModel.QuateVikPanelViewModelFactory()
    )
    val styles by viewModel.itemsFlow.collectAsState()
    val currentStyleId by viewModel.selectedStyleId.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    val pendingState by viewModel.pendingState.collectAsState()
    val selectedStyleIdValue by initParam.selectedStyleFlow.collectAsState()
    // Reloads only when the project id or entrance id change. Other initParam fields changing do
    // not trigger a reload.
    LaunchedEffect(initParam.projectId, initParam.entranceId) {
        viewModel.loadStyles(initParam, STYLE_PANEL_REFRESH_STALE_THRESHOLD_MS)
    }
    // Runs again whenever the list or the pending loading flag changes, so the view model sees
    // each pending state together with the latest list.
    LaunchedEffect(styles, pendingState.isLoading) {
        viewModel.onPending(pendingState)
    }
    // Keeps the view model in step with the external selection. It re-runs both when the selection
    // changes and when new pages arrive, because a selected id may only match once its page is
    // loaded.
    LaunchedEffect(selectedStyleIdValue, styles) {
        viewModel.onSelectedStyle(selectedStyleIdValue, styles, initParam)
    }

    // A custom style AB group of 2 puts the add button in the header and 1 puts it in the grid.
    // Any other value shows neither.
    val showHeaderAddStyle = initParam.customStyleAbGroup == 2
    val showGridAddStyle = initParam.customStyleAbGroup == 1
    val extraParams = initParam.creatorBaseParams
    // Keeps source_page only when it is exactly "global_chat_creator". A missing key or any other
    // value gives an empty string.
    val sourcePage = extraParams["source_page"]
        ?.takeIf { it == "global_chat_creator" }
        .orEmpty()
    // Stays empty whenever sourcePage is blank, so custom style events only gain a source_page
    // entry for that one accepted value.
    val sourcePageParams = remember(sourcePage) {
        if (!sourcePage.isBlank()) mapOf("source_page" to sourcePage) else emptyMap()
    }

    // Plain remember, so the dialog flag is not restored after recreation. The pending flag below
    // uses rememberSaveable, so it can outlive leaving for the login screen.
    var showAgreementDialog by remember { mutableStateOf(false) }
    var pendingCustomStyle by rememberSaveable { mutableStateOf(false) }

    // Builds the navigation param for the custom style page. styleName becomes resumeStyleId and
    // defaults to empty, and the callers in this screen pass only "style_panel". onStyleCreated
    // ignores null or blank ids. Otherwise it writes the id into the shared flow and reports it
    // through onStyleSelected.
    fun buildCustomStyleInitParam(source: String, styleName: String = ""): CustomStyleInitParam =
        CustomStyleInitParam(
            source = source,
            projectId = initParam.projectId,
            creatorEntrance = initParam.creatorEntrance,
            enterCreatorId = initParam.enterCreatorId,
            projectType = initParam.projectType,
            resumeStyleId = styleName,
            trackingCurrentPage = sourcePage,
            quateVikPanelInstanceId = initParam.instanceId,
            onStyleCreated = { quateVikItem: QuateVikItem ->
                val styleId = quateVikItem.style_id?.takeUnless { it.isBlank() }
                if (styleId != null) {
                    initParam.selectedStyleFlow.value = styleId
                    initParam.onStyleSelected(initParam.projectId, styleId)
                }
            }
        )

    // Checks run in a fixed order. Blank story content only shows a toast and sets no pending
    // flag. A logged-out user is marked pending and sent to login. A missing local agreement marks
    // the request pending and opens the dialog. Only when every check passes is the flag cleared
    // and the custom style page opened.
    val onAddCustomStyle: () -> Unit = {
        if (initParam.storyContent.isBlank()) {
            shortToast(CreatorTips.blankContentTip())
        } else if (!AccountHelper.isLoggedIn()) {
            pendingCustomStyle = true
            navigator.dispatch(
                NavigationEvent.NavigateToLogin(LoginInitParam("creator_edit", "creator_main"))
            )
        } else if (!MmkvHelper.decodeBool("custom_style_agreed_local", false)) {
            pendingCustomStyle = true
            showAgreementDialog = true
        } else {
            pendingCustomStyle = false
            navigator.dispatch(
                NavigationEvent.NavigateToCustomStyle(buildCustomStyleInitParam("style_panel"))
            )
        }
    }

    // Resumes a custom style request that was interrupted by login or the agreement.
    LaunchedEffect(pendingCustomStyle) {
        if (pendingCustomStyle && AccountHelper.isLoggedIn() && !showAgreementDialog) {
            if (MmkvHelper.decodeBool("custom_style_agreed_local", false)) {
                pendingCustomStyle = false
                navigator.dispatch(
                    NavigationEvent.NavigateToCustomStyle(buildCustomStyleInitParam("style_panel"))
                )
            } else {
                showAgreementDialog = true
            }
        }
    }

    // Looks the id up in the currently loaded list. The result is null when the id is "auto",
    // null, or belongs to a page that has not loaded yet.
    val selectedStyle = remember(currentStyleId, styles) {
        styles.firstOrNull { it.style_id == currentStyleId }
    }
    // Recomputed only when the selected item changes. getPreviewUrls at the bottom of this file
    // decides between preview images and the icon.
    val previewUrls = remember(selectedStyle) {
        selectedStyle?.getPreviewUrls().orEmpty()
    }
    // Keyed only on the id, so a style is tracked when the selection changes. A later list refresh
    // that leaves the id unchanged does not track it again.
    LaunchedEffect(currentStyleId) {
        viewModel.trackStyle(selectedStyle, extraParams)
    }

    // Captured once, on first composition. The close event's duration is now minus this value in
    // milliseconds, sent as a string; for example, 4 500 ms after opening it reports "4500".
    val openTime = remember { System.currentTimeMillis() }
    val onClose: () -> Unit = {
        val event = TrackEvent.create("style_panel_close")
        event.put("duration", (System.currentTimeMillis() - openTime).toString())
        event.putAll(extraParams)
        event.report()
    }

    // Shared by the system back handler, the header button and the confirm button. Each of them
    // therefore reports the close event before handing the id to onDone.
    val onBack: () -> Unit = {
        onClose()
        onDone(currentStyleId.orEmpty())
    }
    BackHandler(onBack = onBack)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .statusBarsPadding()
    ) {
        val density = LocalDensity.current
        // Starts at a 120dp guess when the header button is shown, and at 0dp otherwise.
        // onSizeChanged on that button then replaces the guess with the measured width.
        var addStyleWidthDp by remember {
            mutableStateOf(if (showHeaderAddStyle) 120.dp else 0.dp)
        }
        val closeButtonSize = 36.dp
        val sideGap = 8.dp
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp)
        ) {
            // Reserve the same width on both sides so the title stays centered.
            val sideWidth = maxOf(closeButtonSize + sideGap, addStyleWidthDp + sideGap)
            // Example: a 375dp screen minus 2 × 16dp padding gives maxWidth 343dp. The close side
            // needs 36 + 8 = 44dp. A measured 100dp button needs 108dp, so sideWidth is 108dp and
            // the title gets 343 − 216 = 127dp. coerceAtLeast stops a negative width on very
            // narrow screens.
            val centerWidth = (maxWidth - sideWidth - sideWidth).coerceAtLeast(0.dp)

            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(closeButtonSize)
                    .commonShadow(28.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(LocalAppColors.current.surface)
                    .debugTestTag("story_art_style_panel_close_button")
                    .debounceClick {
                        onBack()
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.icon_arrow_left_setting),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = LocalAppColors.current.text
                )
            }

            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .widthIn(max = centerWidth),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The id "auto" gets a fixed title string. Next comes the selected style's
                // non-empty show name; the !! calls rely on that preceding isNullOrEmpty check.
                // Anything else falls back to the all-styles resource string.
                val styleName = when {
                    currentStyleId == "auto" -> "智能推荐"
                    selectedStyle?.style_show_name.isNullOrEmpty().not() -> selectedStyle!!.style_show_name!!
                    else -> stringResource(R.string.home_ai_all_styles)
                }
                Text(
                    text = styleName,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    color = LocalAppColors.current.text,
                    lineHeight = 22.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The author row appears only when QuateVikAuthor.textParts returns parts for the
                // selected style. With no selected style there is never an author row.
                val authorText = selectedStyle?.let { QuateVikAuthor.textParts(it) }
                if (authorText != null) {
                    AuthorTextRow(authorText)
                }
            }

            if (showHeaderAddStyle) {
                // Keyed on Unit inside the if, so the show event is reported once each time the
                // header button enters composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    val event = TrackEvent.create("custom_style_show")
                    event.put("current_page", "style_panel")
                    event.putAll(extraParams)
                    event.putAll(sourcePageParams)
                    event.report()
                }
                // onSizeChanged sits before the height, clip and padding modifiers, so it measures
                // the whole button including its 12dp side padding. That full width is what the
                // title centring needs.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .onSizeChanged { addStyleWidthDp = with(density) { it.width.toDp() } }
                        .height(36.dp)
                        .commonShadow(28.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(LocalAppColors.current.surface)
                        .debugTestTag("all_style_add_custom_style_button")
                        .debounceClick {
                            // The click is reported before onAddCustomStyle runs, so it is counted
                            // even when that call only shows the blank-content toast.
                            val event = TrackEvent.create("custom_style_click")
                            event.put("current_page", "style_panel")
                            event.put("position", "style_panel")
                            event.put("click_name", "add_custom_style")
                            event.putAll(extraParams)
                            event.putAll(sourcePageParams)
                            event.report()
                            onAddCustomStyle()
                        }
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_ai_creator_add_role),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = LocalAppColors.current.text
                    )
                    Text(
                        text = stringResource(R.string.home_style_create_action),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        color = LocalAppColors.current.text,
                        lineHeight = 22.sp,
                        maxLines = 1
                    )
                }
            }
        }

        // The "auto" id has no preview images, so a fixed recommendation placeholder replaces the
        // preview area.
        if (currentStyleId == "auto") {
            SmartRecommendPlaceholder()
        } else {
            // Crossfades over 200ms whenever the URL list changes. An empty list shows one grey
            // placeholder card instead of an empty row.
            AnimatedContent(
                targetState = previewUrls,
                transitionSpec = { fadeIn(tween(200)) togetherWith fadeOut(tween(200)) },
                label = "preview_transition"
            ) { urls ->
                if (urls.isEmpty()) {
                    PreviewPlaceholder()
                } else {
                    QuateVikPreviewRow(urls)
                }
            }
        }

        // weight(1f) gives the rounded bottom sheet all height left under the header and preview
        // area. The grid Box inside takes the remainder again.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = 8.dp)
                .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .background(LocalAppColors.current.surface)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 20.dp)
            ) {
                Text(
                    text = stringResource(R.string.home_ai_all_styles),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    color = LocalAppColors.current.text,
                    lineHeight = 22.sp
                )
            }

            val gridState = rememberLazyGridState()
            // Requests the next page once the last visible cell gets close to the end.
            LaunchedEffect(gridState) {
                // Re-evaluated whenever the layout info it reads changes. distinctUntilChanged
                // turns the stream into edges, so loadMore is called on each switch from far to
                // near the end, not on every scroll frame. An empty grid always counts as not near
                // the end. totalItemsCount includes the add cell and the loading row.
                snapshotFlow {
                    val layoutInfo = gridState.layoutInfo
                    val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                    layoutInfo.totalItemsCount > 0 &&
                        lastVisibleIndex >= layoutInfo.totalItemsCount - STYLE_PANEL_LOAD_MORE_THRESHOLD
                }
                    .distinctUntilChanged()
                    .collect { nearEnd ->
                        if (nearEnd) viewModel.loadMore()
                    }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Exactly four columns at any width. Cell width comes from the 2dp gaps and the
                // 16dp side padding.
                LazyVerticalGrid(
                    state = gridState,
                    columns = GridCells.Fixed(4),
                    modifier = Modifier
                        .fillMaxSize()
                        .debugTestTag("story_art_style_collectionview"),
                    contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Placed before the styles with its own fixed key. Style items therefore keep
                    // their keys whether or not this cell is present.
                    if (showGridAddStyle) {
                        item(key = "panel_add_style") {
                            AddStyleCell(true) {
                                val event = TrackEvent.create("custom_style_click")
                                event.put("current_page", "style_panel")
                                event.put("position", "style_panel")
                                event.put("click_name", "add_custom_style")
                                event.putAll(extraParams)
                                event.putAll(sourcePageParams)
                                event.report()
                                onAddCustomStyle()
                            }
                        }
                    }

                    // Keys on style_id when it is non-empty, and falls back to the item's hashCode
                    // otherwise, so items without an id still get a key.
                    itemsIndexed(
                        items = styles,
                        key = { _, item ->
                            "panel_art_${if (!item.style_id.isNullOrEmpty()) item.style_id else item.hashCode()}"
                        }
                    ) { index, item ->
                        val editAction = remember(item, navigator, viewModel) { QuateVikSelectAction(item, navigator, viewModel) }
                        // Selection compares each item's id with the view model's current id. A
                        // click goes to selectStyle, and edit runs the remembered
                        // QuateVikSelectAction for that item.
                        PreviewItemContent(
                            item = item,
                            index = index,
                            selected = item.style_id == currentStyleId,
                            onClick = { viewModel.selectStyle(item) },
                            onEdit = { editAction.invoke() },
                        )
                    }

                    // The spinner row spans all four columns via maxLineSpan. It also adds one
                    // item to totalItemsCount while paging runs.
                    if (uiState.isLoadingMore) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
                // Drawn after the grid in the same Box, so this 12dp gradient sits over the grid's
                // top edge and fades cells scrolling under it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(12.dp)
                        .align(Alignment.TopCenter)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    LocalAppColors.current.surface,
                                    LocalAppColors.current.surfaceFade
                                )
                            )
                        )
                )
                // Mirror of the top overlay: the gradient runs from fade to surface, covering the
                // bottom edge above the confirm bar.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(12.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    LocalAppColors.current.surfaceFade,
                                    LocalAppColors.current.surface
                                )
                            )
                        )
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalAppColors.current.surface)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .navigationBarsPadding()
            ) {
                // Confirm does the same as back: it reports the close event and returns the
                // current id through onDone.
                Box(
                    modifier = Modifier
                        .debugTestTag("story_art_style_confirm_button")
                        .fillMaxWidth()
                        .height(56.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(LocalAppColors.current.buttonBackground)
                        .debounceClick {
                            onBack()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "完成",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600,
                        color = LocalAppColors.current.primary,
                        lineHeight = 22.sp
                    )
                }
            }
        }
    }

    // Composed outside the Column, so the dialog overlays the whole panel. The show event is
    // reported once each time the dialog appears. Confirming reports a click, clears both flags
    // and opens the custom style page.
    if (showAgreementDialog) {
        LaunchedEffect(Unit) {
            val event = TrackEvent.create("custom_style_popup_show")
            event.putAll(extraParams)
            event.report()
        }
        CustomStyleAgreementDialog {
            val event = TrackEvent.create("custom_style_popup_click")
            event.put("click_name", "confirm")
            event.putAll(extraParams)
            event.report()
            showAgreementDialog = false
            pendingCustomStyle = false
            navigator.dispatch(
                NavigationEvent.NavigateToCustomStyle(buildCustomStyleInitParam("style_panel"))
            )
        }
    }
}

/**
 * One style cell of the panel grid; a click selects the style. A selected custom style (source
 * type 1) shows the edit entry, which opens its detail page.
 */
@Composable
private fun PreviewItemContent(
    item: QuateVikItem,
    index: Int,
    selected: Boolean,
    onClick: () -> Unit,
    onEdit: () -> Unit,
) {
    // index is used only to build the per-cell test tag. The click passes through debounceClick,
    // and onEdit is wired to the edit action.
    QuateVikItemView(
        modifier = Modifier
            .debugTestTag("story_art_style_cell_$index")
            .debounceClick(onClick = onClick),
        quateVikItem = item,
        isSelected = selected,
        action = if (item.sourceType == 1) ItemAction.Edit else ItemAction.None,
        onAction = onEdit,
    )
}

/**
 * The prefix is always shown. The optional nickname uses weight(1f, false), so only it shrinks and
 * ellipsizes when space is short, while prefix and suffix keep their full width. An empty suffix
 * is skipped.
 */
@Composable
private fun AuthorTextRow(authorText: AuthorParts) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = authorText.prefix,
            fontSize = 12.sp,
            color = LocalAppColors.current.secondary,
            lineHeight = 18.sp,
            maxLines = 1
        )
        if (authorText.nickname != null) {
            Text(
                text = authorText.nickname,
                modifier = Modifier.weight(1f, false),
                fontSize = 12.sp,
                color = LocalAppColors.current.secondary,
                lineHeight = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (authorText.suffix.isNotEmpty()) {
            Text(
                text = authorText.suffix,
                fontSize = 12.sp,
                color = LocalAppColors.current.secondary,
                lineHeight = 18.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * A single URL is centred in a plain Box. Two or more go into a horizontally scrolling LazyRow
 * with 16dp edge padding and 8dp gaps. Both forms use the same test tag.
 */
@Composable
internal fun QuateVikPreviewRow(list: List<String>) {
    if (list.size == 1) {
        Box(
            modifier = Modifier
                .debugTestTag("story_art_style_preview_collection")
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            PreviewItem(url = list[0], index = 0)
        }
    } else {
        LazyRow(
            modifier = Modifier
                .debugTestTag("story_art_style_preview_collection")
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(list) { index, url ->
                PreviewItem(url = url, index = index)
            }
        }
    }
}

/**
 * The card is 173dp wide and about 230.67dp tall. The image is cropped to fill it, and the
 * placeholder colour shows behind it until the image loads. A fixed label badge is overlaid 12dp
 * in from the top-left corner.
 */
@Composable
internal fun PreviewItem(url: String, index: Int) {
    Box(
        modifier = Modifier
            .debugTestTag("story_art_style_preview_cell_$index")
            .width(PreviewItemWidth)
            .aspectRatio(0.75f)
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(url)
                .crossfade(true)
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(12.dp))
                .background(LocalAppColors.current.placeholder)
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 12.dp, top = 12.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(LocalAppColors.current.accent)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "示例",
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                color = LocalAppColors.current.primary,
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * Draws count grey boxes with the same size and corners as PreviewItem, so swapping to real
 * previews keeps the layout stable. The default count of 1 matches the single use in this screen.
 */
@Composable
internal fun PreviewPlaceholder(count: Int = 1) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        repeat(count) {
            Box(
                modifier = Modifier
                    .width(PreviewItemWidth)
                    .aspectRatio(0.75f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(LocalAppColors.current.placeholder)
            )
        }
    }
}

/**
 * The column height is PreviewItemWidth × 4 / 3, the same as a preview card, and both add 8dp
 * bottom padding. Switching between "auto" and a normal style therefore keeps the preview area's
 * height.
 */
@Composable
private fun SmartRecommendPlaceholder() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .height(PreviewItemWidth * 4f / 3f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.home_icon_style),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = LocalAppColors.current.accent
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "根据内容智能推荐画风",
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                color = LocalAppColors.current.accent,
                lineHeight = 21.sp
            )
        }
    }
}

private fun QuateVikItem.getPreviewUrls(): List<String> {
    val images = previewImages
        ?.mapNotNull { imageInfo -> imageInfo.url?.let { OssUrlUtils.toDownloadUrl(it) } }
    if (!images.isNullOrEmpty()) return images

    val icon = style_icon?.let { OssUrlUtils.toDownloadUrl(it) }
    // An icon that is null, or that converts to an empty string, yields an empty list. The caller
    // then shows PreviewPlaceholder.
    return if (!icon.isNullOrEmpty()) listOf(icon) else emptyList()
}
