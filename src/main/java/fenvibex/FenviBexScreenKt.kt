/*
 * Shows a three-column grid of either album photos or characters, chosen by the selected content
 * type in the FenviBexViewModel state; the role list's data and paging come from a separate
 * CharacterViewModel. isBraraFenBoxEnabled picks one of two layouts. The older layout puts the
 * header and a sticky title inside the grid. The newer one overlays a collapsing header whose
 * progress follows a shared scroll offset fed by nested scrolling. Heights measured from the
 * screen, insets and headers set the viewport sizes handed to the grid content, and effects that
 * watch the last visible item drive paging. Folder, character-edit and on-this-day overlays and
 * back handling sit on top.
 */
package fenvibex

import mjor.FenviBexViewModel
import mjor.charactersGridContent
import mjor.photosGridPage
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData

import app.media.MediaKind
import selroto.album.widget.CREATOR_ALBUM_NEW_HEADER_TAB_COLLAPSE_RANGE
import selroto.album.widget.FenviBexFolderOverlay
import selroto.album.widget.FenviBexFooter
import selroto.album.widget.FenviBexHeader
import selroto.album.widget.FenviBexNewFooter
import selroto.album.widget.FenviBexNewHeader
import selroto.album.widget.FenviBexPermissionHeaderItem
import selroto.album.widget.FenviBexStickyTitle
import selroto.album.widget.OnThisDayEnableOverlay
import app.onthisday.OnThisDayTracker
import app.character.modify.CharacterModifyOverlay
import app.compose2.FinishBackHandler
import app.compose2.MonitorLifecycle
import app.compose2.MonitorScreenHeight
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.content.type.SelroToInitParam
import kert.AppTheme
import app.asr.AsrState
import navigation.overlay.DelayLoadingOverlay
import compose.widget.MaskView
import compose.widget.PullToRefreshGrid
import app.character2.CharacterViewModel
import app.character2.EmptyCharacterIntent
import app.character2.IdleState
import app.character2.LoadingState
import app.character2.LoadingState2
import app.character2.LoadingState3
import app.character2.characterIdentity
import app.character2.distinctByCharacterIdentity
import kqus.ScreenUtils
import app.usersettings2.UserSettingsManager
import app.screen.AppThemeScreen
import analytics.rememberPageTracker

/**
 * 网格列数
 */
private const val DEFAULT_COLUMN_COUNT = 3

/**
 * 进入creator照片列表需要加载更多的距离
 */
private const val LOAD_MORE_REMAINING_ITEM_THRESHOLD = 10

private const val TAG = "FenviBexScreen"

/**
 * onBeforeNavigate returns whether navigation may go ahead: the create-role and modify/story
 * actions below only proceed when it returns true, and it is also handed to the view model and to
 * both footers. The default viewModel argument resolves through the current ViewModelStoreOwner.
 */
@Composable
public fun FenviBexScreen(
    initParam: SelroToInitParam,
    viewModel: FenviBexViewModel = viewModel<FenviBexViewModel>(),
    showAlbum: Boolean,
    onNavigateToGlobalZenroBex: (ImageData) -> Unit,
    onNavigateToCamera: () -> Unit,
    onNavigateToMeme: () -> Unit,
    onNavigateToTextMode: () -> Unit,
    onNavigateToFenbeLix: () -> Unit,
    onBeforeNavigate: () -> Boolean,
) {
    val entranceInfo = initParam.customEntranceInfo
    // Rebuilt on every recomposition. extras is applied last with putAll, so an extras entry named
    // creator_entrance or enter_creator_id replaces the value put just before it.
    val trackParams = buildMap {
        put("creator_entrance", entranceInfo.customEntrance)
        put("enter_creator_id", entranceInfo.enterCreatorId)
        entranceInfo.extras?.let { putAll(it) }
    }
    // The page callback returns the same trackParams map that every trackPageClick call below also
    // receives, sometimes with an index or id added.
    val pageTracker = rememberPageTracker(
        pageName = "creator_entry",
        source = initParam.source,
        pageCallback = { trackParams },
    )
    val density = LocalDensity.current
    val uiState by viewModel.uiState.collectAsState()
    val userSettings by UserSettingsManager.userSettingsDataFlow.collectAsState()
    // Resolved from the same owner as the default FenviBexViewModel, so recompositions keep the
    // same instance and its role-list state drives the role tab's grid and paging.
    val roleListModel = viewModel<CharacterViewModel>()
    val roleListState by roleListModel.uiState.collectAsState()

    var bottomInset by remember { mutableStateOf(0.dp) }
    var screenHeight by remember { mutableStateOf(0.dp) }
    // A plain set held by remember, not snapshot state, so adding to it never triggers
    // recomposition; it is lost when the screen leaves composition.
    val reportedEntryStatuses = remember { LinkedHashSet<String>() }
    // Seeded from the screen width so the first frame already has a column width before
    // MonitorScreenHeight reports. Integer division drops the remainder, e.g. 1081 / 3 = 360.
    var columnWidthPx by remember { mutableIntStateOf(ScreenUtils.screenWidth() / DEFAULT_COLUMN_COUNT) }

    // Keyed on Unit, so it runs once each time the screen enters composition. The view model
    // receives the callbacks from that first composition and never sees later lambda instances.
    LaunchedEffect(Unit) {
        viewModel.onPageCreated(initParam, onBeforeNavigate, onNavigateToGlobalZenroBex)
    }
    // onDisposed runs when the screen leaves composition, or if a different view model instance
    // replaces the key.
    DisposableEffect(viewModel) {
        onDispose {
            viewModel.onDisposed()
        }
    }

    // Pixel values are converted to dp with the current density, and the column width is
    // recomputed, e.g. a 1440 px width gives 480 px columns.
    MonitorScreenHeight { widthPx, heightPx, _, bottomInsetPx ->
        columnWidthPx = widthPx / DEFAULT_COLUMN_COUNT
        screenHeight = with(density) { heightPx.toDp() }
        bottomInset = with(density) { bottomInsetPx.toDp() }
    }

    // The flag from MonitorLifecycle is passed straight through so the view model can treat the
    // first resume differently from later ones.
    MonitorLifecycle(
        onResume = { isFirstLaunch -> viewModel.onPageForeground(isFirstLaunch) },
    )

    // Only the grid, header, footers and edit overlay are inside this themed container; the
    // on-this-day overlays and back handlers below are composed outside it.
    AppThemeScreen {
        val contentType = uiState.selectedContentType
        val scrollPosition = uiState.scrollPosition
        // Any kind other than PHOTO is rendered as the character grid further down, but only PHOTO
        // and ROLE get a paging effect.
        val isPhotoTab = contentType == MediaKind.PHOTO
        // Only the new footer updates this, through its last callback. While it is anything but
        // IDLE, both grid builders receive false as their final argument.
        var footerState by remember { mutableStateOf(AsrState.IDLE) }
        val isFooterActive = footerState != AsrState.IDLE
        LaunchedEffect(contentType) { }

        // The grid state is recreated whenever the tab or its saved scroll position changes
        val gridState = key(contentType, scrollPosition.resetKey) {
            // rememberLazyGridState reads the index and offset only when it is created. Without
            // the key, a changed saved position would be ignored after the first composition.
            rememberLazyGridState(scrollPosition.firstVisibleItemIndex, scrollPosition.firstVisibleItemScrollOffset)
        }
        // One column width in dp; it is subtracted from the viewport heights below, which leaves
        // out one grid row.
        val columnWidth = with(density) { columnWidthPx.toDp() }
        val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

        var headerHeight by remember { mutableStateOf(0.dp) }
        var stickyTitleHeight by remember { mutableStateOf(0.dp) }
        var permissionHeaderHeight by remember { mutableStateOf(0.dp) }

        // Visible grid height: screen minus status bar, bottom inset, the 49dp bottom bar and the headers
        val gridViewportHeight = remember(screenHeight, bottomInset, statusBarTop, headerHeight, stickyTitleHeight) {
            // Example: 800 - 24 - 48 - 49 - 200 - 40 = 439 dp. Dp subtraction does not clamp, so
            // the result goes negative if the headers are taller than the screen.
            screenHeight - statusBarTop - bottomInset - 49.dp - headerHeight - stickyTitleHeight
        }
        // Unlike gridViewportHeight, this ignores the scrolling header and subtracts the
        // permission banner instead, e.g. 800 - 49 - 48 - 24 - 40 - 0 = 639 dp.
        val photoViewportHeight = remember(screenHeight, statusBarTop, bottomInset, stickyTitleHeight, permissionHeaderHeight) {
            screenHeight - 49.dp - bottomInset - statusBarTop - stickyTitleHeight - permissionHeaderHeight
        }

        // gridState only changes together with contentType or resetKey, so the state and kind
        // passed here always belong together.
        LaunchedEffect(gridState) {
            viewModel.onScrollChanged(gridState, contentType)
        }

        when (contentType) {
            MediaKind.PHOTO -> {
                // The collect lambda reads uiState as captured at launch. Restarting on these keys
                // refreshes those values, and snapshotFlow emits the current index again on
                // restart, so the threshold is re-checked as soon as a load finishes.
                LaunchedEffect(
                    gridState,
                    uiState.images.size,
                    uiState.hasMore,
                    uiState.isLoading,
                    uiState.isLoadingMore,
                ) {
                    snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
                        .collect { lastVisibleIndex ->
                            val remaining = gridState.layoutInfo.totalItemsCount - 1 - lastVisibleIndex
                            // Requiring both loading flags to be false keeps a request from
                            // starting while another is in flight.
                            if (remaining <= LOAD_MORE_REMAINING_ITEM_THRESHOLD && uiState.hasMore &&
                                !uiState.isLoading && !uiState.isLoadingMore
                            ) {
                                viewModel.loadMorePhotos()
                            }
                        }
                }
            }
            MediaKind.ROLE -> {
                // The keys are Booleans, so the effect re-runs only when the intent enters or
                // leaves LoadingState3 or EmptyCharacterIntent, not on every role-state emission.
                LaunchedEffect(
                    roleListState.intent is LoadingState3,
                    roleListState.intent is EmptyCharacterIntent,
                ) {
                    // Starts the first load once; a failed load (the empty state) is not retried
                    // here, which would loop while offline.
                    if (roleListState.intent !is EmptyCharacterIntent) roleListModel.initialize()
                }
                // As with the photo effect, these keys restart the collector so it reads current
                // role state. A state other than IdleState stands for "more pages exist", matching
                // the hasMore value used below.
                LaunchedEffect(
                    gridState,
                    roleListState.characterItems.size,
                    roleListState.state != IdleState,
                    roleListState.intent is LoadingState3,
                    roleListState.intent is EmptyCharacterIntent,
                    roleListState.state is LoadingState2,
                ) {
                    snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
                        .collect { lastVisibleIndex ->
                            val remaining = gridState.layoutInfo.totalItemsCount - 1 - lastVisibleIndex
                            // A failed page (LoadingState) waits for the user's pull-up; retrying
                            // it here would loop while offline.
                            if (remaining <= LOAD_MORE_REMAINING_ITEM_THRESHOLD &&
                                roleListState.state != IdleState &&
                                roleListState.intent !is LoadingState3 &&
                                roleListState.state != LoadingState &&
                                roleListState.state !is LoadingState2
                            ) {
                                roleListModel.loadMoreCharacters()
                            }
                        }
                }
            }
        }

        // Measured height of the overlaid new header column, used as the grid's top content
        // padding.
        var topPaddingPx by remember { mutableIntStateOf(0) }
        // Reported by FenviBexNewHeader through its last callback; stays 0 until that callback
        // fires.
        var collapseRangePx by remember { mutableIntStateOf(0) }
        // Height of the header box alone, without the permission banner; it places the top edge of
        // the folder overlay.
        var newHeaderHeightPx by remember { mutableIntStateOf(0) }
        val topPadding = with(density) { topPaddingPx.toDp() }

        // Scroll distance consumed by the collapsing new header
        val headerScrollOffset = remember { mutableFloatStateOf(0f) }
        // The connection is attached to the grid only when the new header is enabled, so in the
        // old layout nothing feeds this offset.
        val nestedScrollConnection = remember { CollapsingHeaderScrollConnection(headerScrollOffset) }
        // collapseRangePx is snapshot state read inside derivedStateOf, so the fraction tracks
        // both it and the offset. Example: offset 150 with range 300 gives 0.5; offset 450 clamps
        // to 1; a range of 0, before the header reports, gives 0 instead of dividing by zero.
        val collapseFraction by remember {
            derivedStateOf {
                val range = collapseRangePx
                if (range <= 0) 0f else (headerScrollOffset.floatValue / range).coerceIn(0f, 1f)
            }
        }
        // The fixed dp range is converted to pixels again only when density changes.
        val tabCollapseRangePx = remember(density) {
            with(density) { CREATOR_ALBUM_NEW_HEADER_TAB_COLLAPSE_RANGE.toPx() }
        }
        // Same ratio as collapseFraction, but against the fixed tab range. Example: if that range
        // is 120 px, an offset of 60 gives 0.5.
        val tabCollapseFraction by remember(tabCollapseRangePx) {
            derivedStateOf {
                if (tabCollapseRangePx <= 0f) 0f
                else (headerScrollOffset.floatValue / tabCollapseRangePx).coerceIn(0f, 1f)
            }
        }

        val isFolderOpenOnPhotoTab = uiState.isAlbumFolderShow && isPhotoTab
        LaunchedEffect(isFolderOpenOnPhotoTab) {
            if (isFolderOpenOnPhotoTab) {
                // Any running fling is stopped first, so nested scrolling cannot move the offset
                // again after it is set to the full range. That yields a collapse fraction of 1,
                // which passes the 0.99 threshold the folder overlay waits for.
                gridState.stopScroll()
                headerScrollOffset.floatValue = collapseRangePx.toFloat()
            }
        }

        var lastContentType by remember { mutableStateOf(contentType) }
        LaunchedEffect(contentType, scrollPosition.resetKey) {
            lastContentType = contentType
            // The keys match the key() around gridState, so this reads the newly created state.
            // The header is expanded only if the new grid starts at its very top; otherwise it is
            // fully collapsed, so the header and grid position agree.
            val atTop = gridState.firstVisibleItemIndex == 0 && gridState.firstVisibleItemScrollOffset == 0
            headerScrollOffset.floatValue = if (atTop) 0f else collapseRangePx.toFloat()
        }

        // Children draw in order, so the gradient, the new header, the footers and the folder
        // overlay all sit above the grid.
        Box(modifier = Modifier.fillMaxSize()) {
            // && binds tighter than ||, so refresh is always enabled off the photo tab. On the
            // photo tab it needs partial read permission and a closed folder list.
            val refreshEnabled = isPhotoTab && uiState.hasPartialReadPermission && !uiState.isAlbumFolderShow || !isPhotoTab
            // Controls whether the grid shows its load-more row. On the role tab this reuses the
            // "not IdleState" rule from the paging effect.
            val hasMore = if (isPhotoTab) uiState.hasMore else roleListState.state != IdleState
            val isLoadingMore =
                if (isPhotoTab) uiState.isLoadingMore else roleListState.state is LoadingState2
            // The top padding equals the overlaid header's measured height, so grid content starts
            // below it; the old layout needs none because its header scrolls inside the grid.
            val contentPadding = if (uiState.isBraraFenBoxEnabled) PaddingValues(top = topPadding) else PaddingValues()
            // The background comes after statusBarsPadding, so it does not paint the status bar
            // area. It comes before navigationBarsPadding and the 49 dp padding, so it does paint
            // the strips those reserve.
            val gridModifier = Modifier
                .debugTestTag("album_photo_collectionview")
                .then(if (uiState.isBraraFenBoxEnabled) Modifier.nestedScroll(nestedScrollConnection) else Modifier)
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp)
                .statusBarsPadding()
                .background(AppTheme.colors.background)
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(bottom = 49.dp)

            // onLoadMore calls the same loaders as the automatic paging effects, chosen by the
            // current tab.
            PullToRefreshGrid(
                modifier = gridModifier,
                columns = GridCells.Fixed(DEFAULT_COLUMN_COUNT),
                refreshing = false,
                isLoadingMore = isLoadingMore,
                showLoadingMore = hasMore,
                onRefresh = {},
                onLoadMore = {
                    if (isPhotoTab) {
                        viewModel.loadMorePhotos()
                    } else {
                        roleListModel.loadMoreCharacters()
                    }
                },
                gridState = gridState,
                refreshEnabled = refreshEnabled,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                // In the old layout the header is a full-width grid item, so it scrolls away with
                // the content while the sticky title stays pinned.
                if (!uiState.isBraraFenBoxEnabled) {
                    item(span = { GridItemSpan(DEFAULT_COLUMN_COUNT) }) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .onSizeChanged { headerHeight = with(density) { it.height.toDp() } }
                        ) {
                            // The tab, meme and text callbacks each record a click before acting.
                            // The last callback simply forwards onBeforeNavigate's result.
                            FenviBexHeader(
                                uiState.headData,
                                initParam,
                                contentType,
                                uiState.isRoleTabSupported,
                                showAlbum,
                                {
                                    pageTracker.trackPageClick("creator_photo", trackParams)
                                    viewModel.switchContentType(MediaKind.PHOTO)
                                },
                                {
                                    pageTracker.trackPageClick("role_tab", trackParams)
                                    viewModel.switchToRoleTab()
                                },
                                {
                                    pageTracker.trackPageClick("meme", trackParams)
                                    onNavigateToMeme()
                                },
                                {
                                    pageTracker.trackPageClick("creator_text", trackParams)
                                    onNavigateToTextMode()
                                },
                                { onNavigateToFenbeLix() },
                                { onBeforeNavigate() },
                            )
                        }
                    }
                    stickyHeader {
                        // The -2 dp offset moves the whole column, background included, up by 2
                        // dp, and the 2 dp top padding pushes the content back down. The content
                        // stays in place while the background reaches 2 dp higher.
                        Column(
                            Modifier
                                .offset(y = (-2).dp)
                                .fillMaxWidth()
                                .background(AppTheme.colors.background)
                                .wrapContentHeight()
                                .debounceClick {}
                                .padding(top = 2.dp)
                        ) {
                            // With no folder chosen, the title falls back to the recent-album
                            // string.
                            val folderName = uiState.currentFolder?.name
                                ?: stringResource(R.string.home_creator_album_recent)
                            val subtitle = if (isPhotoTab) {
                                uiState.headData?.photoModeTitle ?: stringResource(R.string.home_creator_album_story_hint)
                            } else {
                                stringResource(R.string.home_creator_role_mode_title)
                            }
                            // The folder toggle callback does nothing on the role tab.
                            FenviBexStickyTitle(
                                Modifier.onSizeChanged { stickyTitleHeight = with(density) { it.height.toDp() } },
                                folderName,
                                subtitle,
                                isPhotoTab && uiState.isAlbumFolderShow,
                                isPhotoTab,
                                { if (isPhotoTab) viewModel.toggleFolderExpanded() },
                            )
                            if (isPhotoTab && uiState.hasPartialReadPermission && !uiState.hasFullReadPermission) {
                                // Resets the banner height to 0 when the banner leaves
                                // composition, e.g. after full permission is granted or the tab
                                // changes. Otherwise photoViewportHeight would keep subtracting a
                                // stale height.
                                DisposableEffect(Unit) {
                                    onDispose {
                                        permissionHeaderHeight = 0.dp
                                    }
                                }
                                FenviBexPermissionHeaderItem(
                                    Modifier
                                        .onSizeChanged { permissionHeaderHeight = with(density) { it.height.toDp() } }
                                        .background(AppTheme.colors.background)
                                        .debounceClick { viewModel.handleJumpSetting() }
                                )
                            }
                        }
                    }
                }

                // Every kind other than PHOTO lands here, not only ROLE.
                if (!isPhotoTab) {
                    charactersGridContent(
                        uiState.selectedCharacterItems,
                        roleListState,
                        gridViewportHeight + headerHeight - columnWidth,
                        { characterItem, index ->
                            pageTracker.trackPageClick(
                                "creator_role_item",
                                trackParams + mapOf("index" to (index + 1).toString()),
                            )
                            viewModel.showCharacterModify(characterItem)
                        },
                        { characterItem ->
                            val alreadySelected = uiState.selectedCharacterItems.any {
                                it.characterIdentity() == characterItem.characterIdentity()
                            }
                            if (!alreadySelected) {
                                // The id falls back to the description, then to an empty string,
                                // so the tracking value is never null.
                                val characterId = characterItem.characterId ?: characterItem.characterDesc ?: ""
                                pageTracker.trackPageClick(
                                    "role_select",
                                    trackParams + mapOf("character_id" to characterId),
                                )
                            }
                            viewModel.toggleCharacterSelection(characterItem)
                        },
                        {
                            pageTracker.trackPageClick("role_tab_create", trackParams)
                            // The click is tracked even when onBeforeNavigate refuses; a null
                            // argument asks for a new role rather than an edit.
                            if (onBeforeNavigate()) {
                                viewModel.navigateToCreateRole(null)
                            }
                        },
                        !isFooterActive,
                    )
                } else {
                    photosGridPage(
                        uiState,
                        columnWidthPx,
                        photoViewportHeight,
                        photoViewportHeight - columnWidth,
                        {
                            pageTracker.trackPageClick("creator_camera", trackParams)
                            viewModel.onCameraClick()
                            onNavigateToCamera()
                        },
                        { viewModel.handlePartialPermissionRequest() },
                        { photo ->
                            val eventName = when (viewModel.onPhotoClick(photo.photo)) {
                                null -> "album"
                                PhotoSelectResult.SELECTED -> "album_multi_select"
                                PhotoSelectResult.UNSELECTED -> "album_multi_unselect"
                                PhotoSelectResult.LIMIT_REACHED -> "album_multi_limit_click"
                            }
                            pageTracker.trackPageClick(
                                eventName,
                                trackParams + mapOf("index" to (photo.albumIndex + 1).toString()),
                            )
                        },
                        { photo ->
                            val eventName = when (viewModel.onPhotoCheckClick(photo.photo)) {
                                // A null result from the check-box path sends no event at all,
                                // unlike the plain tap above.
                                null -> null
                                PhotoSelectResult.SELECTED -> "album_multi_select"
                                PhotoSelectResult.UNSELECTED -> "album_multi_unselect"
                                PhotoSelectResult.LIMIT_REACHED -> "album_multi_limit_click"
                            }
                            if (eventName != null) {
                                pageTracker.trackPageClick(
                                    eventName,
                                    trackParams + mapOf("index" to (photo.albumIndex + 1).toString()),
                                )
                            }
                        },
                        { viewModel.onOnThisDayEntryClick() },
                        { viewModel.onOnThisDayHideClick() },
                        { status ->
                            // Each entry status is reported only once per screen
                            if (reportedEntryStatuses.add(status)) {
                                OnThisDayTracker.trackOnThisDayEntryShow(status)
                            }
                        },
                        userSettings.onThisDayEnabled,
                        !isFooterActive,
                    )
                }
            }

            // An 88 dp gradient from transparent to the background colour, sitting just above the
            // 49 dp bar and fading grid content beneath the footer.
            MaskView(
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 49.dp)
                    .fillMaxWidth()
                    .height(88.dp),
                startColor = AppTheme.colors.background.copy(alpha = 0f),
                endColor = AppTheme.colors.background,
            )

            if (uiState.isBraraFenBoxEnabled) {
                Column(
                    Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .fillMaxWidth()
                        .background(AppTheme.colors.background)
                        .onSizeChanged { if (collapseFraction == 0f) topPaddingPx = it.height }
                ) {
                    Box(Modifier.onSizeChanged { newHeaderHeightPx = it.height }) {
                        val folderName = uiState.currentFolder?.name
                            ?: stringResource(R.string.home_creator_album_recent)
                        FenviBexNewHeader(
                            uiState.braraFenBoxConfig,
                            contentType,
                            uiState.isRoleTabSupported,
                            showAlbum,
                            uiState.isAlbumFolderShow,
                            folderName,
                            uiState.selectedCharacterItems.isEmpty() && uiState.selectedPhotoItems.isEmpty(),
                            {
                                pageTracker.trackPageClick("creator_photo", trackParams)
                                viewModel.switchContentType(MediaKind.PHOTO)
                            },
                            {
                                pageTracker.trackPageClick("role_tab", trackParams)
                                viewModel.switchToRoleTab()
                            },
                            {
                                pageTracker.trackPageClick("interaction_story_entry", trackParams)
                                onNavigateToFenbeLix()
                            },
                            { if (isPhotoTab) viewModel.toggleFolderExpanded() },
                            collapseFraction,
                            tabCollapseFraction,
                            { collapseRangePx = it },
                        )
                    }
                    if (isPhotoTab && uiState.hasPartialReadPermission && !uiState.hasFullReadPermission) {
                        // Same reset as in the old layout, so a removed banner stops shrinking
                        // photoViewportHeight.
                        DisposableEffect(Unit) {
                            onDispose {
                                permissionHeaderHeight = 0.dp
                            }
                        }
                        FenviBexPermissionHeaderItem(
                            Modifier
                                .onSizeChanged { permissionHeaderHeight = with(density) { it.height.toDp() } }
                                .background(AppTheme.colors.background)
                                .debounceClick { viewModel.handleJumpSetting() }
                        )
                    }
                }
            }

            if (uiState.isBraraFenBoxEnabled) {
                // Only this footer reports its input state back into footerState; it also gets the
                // role selection count and the configured input type.
                FenviBexNewFooter(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 49.dp),
                    isPhotoTab,
                    uiState.selectedCharacterItems.size,
                    uiState.selectedPhotoItems.size,
                    uiState.isSelectedPhotoUploading,
                    trackParams,
                    pageTracker,
                    viewModel,
                    onBeforeNavigate,
                    uiState.braraFenBoxConfig,
                    uiState.inputType,
                    { footerState = it },
                )
            } else {
                // The old footer gets neither inset padding nor the state callback, so it never
                // changes footerState.
                FenviBexFooter(
                    Modifier.align(Alignment.BottomCenter),
                    isPhotoTab,
                    uiState.selectedPhotoItems.size,
                    uiState.isSelectedPhotoUploading,
                    trackParams,
                    pageTracker,
                    viewModel,
                    onBeforeNavigate,
                )
            }

            // With the new header the folder list only shows once the header is fully collapsed
            val showFolderOverlay = isPhotoTab && uiState.isAlbumFolderShow &&
                (!uiState.isBraraFenBoxEnabled || collapseFraction >= 0.99f)
            // The overlay starts below the new header's box, or below the sticky title in the old
            // layout.
            val folderOverlayTop = if (uiState.isBraraFenBoxEnabled) {
                with(density) { newHeaderHeightPx.toDp() }
            } else {
                stickyTitleHeight
            }
            // Example: 49 + 34 dp inset + 16 = 99 dp kept clear at the bottom.
            val folderOverlayBottom = 49.dp + bottomInset + 16.dp
            // Besides the open state and bounds, it gets callbacks to collapse the list, pick a
            // folder, and load a folder's cover when needed.
            FenviBexFolderOverlay(
                showFolderOverlay,
                folderOverlayTop,
                folderOverlayBottom,
                uiState.albumFolders,
                { viewModel.toggleFolderExpanded() },
                { folder -> viewModel.selectFolder(folder) },
                { folder -> viewModel.loadFolderCoverIfNeeded(folder) },
            )
        }

        val modifyingCharacter = uiState.characterItemToModify
        if (modifyingCharacter != null) {
            // The matching entry from the current selection, found by identity, or null when the
            // character being edited is not selected.
            val selectedItem = uiState.selectedCharacterItems.firstOrNull {
                it.characterIdentity() == modifyingCharacter.characterIdentity()
            }
            CharacterModifyOverlay(
                modifyingCharacter,
                selectedItem,
                uiState.characterModifyModeCount,
                "creator_entry",
                onCharacterModifyClicked = { item ->
                    if (onBeforeNavigate()) {
                        // Dismissal below runs whether or not navigation was allowed.
                        viewModel.navigateToCreateRole(item)
                    }
                    viewModel.dismissCharacterModify()
                },
                onCreateStoryClicked = { characterItem ->
                    if (onBeforeNavigate()) {
                        pageTracker.trackPageClick(
                            "role_story_start",
                            trackParams + mapOf(
                                "oc_character_count" to
                                    (uiState.selectedCharacterItems + characterItem).distinctByCharacterIdentity().size
                            ),
                        )
                        viewModel.startRoleStory(characterItem)
                    }
                },
                overlayDismissCallback = { viewModel.dismissCharacterModify() },
            )
        }
    }

    // Shown whenever the view model exposes an overlay type; both buttons only report back to the
    // view model.
    val onThisDayOverlay = uiState.showOnThisDayOverlayType
    if (onThisDayOverlay != null) {
        OnThisDayEnableOverlay(
            uiState.onThisDayImageList,
            onThisDayOverlay.value,
            { viewModel.closeOnThisDayOverlay() },
            { viewModel.confirmOnThisDayOverlay() },
        )
    }

    if (uiState.isOnThisDayHideSubmitting) {
        // The title is fixed, there is no close button, and dismiss does nothing, so it stays
        // until isOnThisDayHideSubmitting turns false.
        DelayLoadingOverlay(
            title = stringResource(R.string.home_on_this_day_hide_loading),
            showClose = false,
            onDismiss = {},
        )
    }

    // While the folder list is expanded on the photo tab, back collapses it instead of leaving the screen
    if (uiState.selectedContentType == MediaKind.PHOTO && uiState.isAlbumFolderShow) {
        BackHandler {
            viewModel.toggleFolderExpanded()
        }
    } else {
        // In every other case, back is handled by FinishBackHandler.
        FinishBackHandler()
    }
}
