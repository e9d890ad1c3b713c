package fenvibex

import mjor.FenviBexViewModel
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
import albumui.CREATOR_ALBUM_NEW_HEADER_TAB_COLLAPSE_RANGE
import selroto.album.widget.FenviBexFolderOverlay
import selroto.album.widget.FenviBexFooter
import selroto.album.widget.FenviBexHeader
import albumui.CreatorAlbumNewFooter
import albumui.CreatorAlbumNewHeader
import albumui.CreatorAlbumPermissionHeaderItem
import albumui.CreatorAlbumStickyTitle
import selroto.album.widget.OnThisDayEnableOverlay
import albumtracking.AlbumMemoryTracker
import app.character.modify.CharacterModifyOverlay
import composeutil.FinishBackHandler
import composeutil.MonitorLifecycle
import composeutil.MonitorScreenHeight
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.content.type.SelroToInitParam
import kert.AppTheme
import footer.FooterState
import navbar.MainTabBar
import overlay.DelayLoadingOverlay
import compose.widget.MaskView
import compose.widget.PullToRefreshGrid
import role.RoleListError
import role.RoleListLoading
import role.RolePagingEnd
import role.RolePagingLoading
import role.characterIdentity
import role.distinctByCharacterIdentity
import kqus.ScreenUtils
import settings.UserSettingsStore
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
    val entranceInfo = initParam.entranceInfo
    // extraParams is applied last, so its entries override creator_entrance or enter_creator_id if
    // it uses the same keys. The map is rebuilt on every recomposition.
    val trackParams = buildMap {
        put("creator_entrance", entranceInfo.entrance)
        put("enter_creator_id", entranceInfo.enterCreatorId)
        entranceInfo.extraParams?.let { putAll(it) }
    }
    val pageTracker = rememberPageTracker(
        page = "creator_entry",
        source = initParam.source,
        params = { trackParams },
    )
    val density = LocalDensity.current
    val uiState by viewModel.uiState.collectAsState()
    val userSettings by UserSettingsStore.settings.collectAsState()
    val roleListModel = viewModel.roleListModel
    val roleListState by roleListModel.state.collectAsState()

    var bottomInset by remember { mutableStateOf(0.dp) }
    var screenHeight by remember { mutableStateOf(0.dp) }
    // A plain set, not state, so adding to it never recomposes. It lives as long as this screen
    // stays in composition.
    val reportedEntryStatuses = remember { LinkedHashSet<String>() }
    // Estimate used until MonitorScreenHeight reports real sizes. Example: 1080px / 3 = 360px,
    // with integer division dropping any remainder.
    var columnWidthPx by remember { mutableIntStateOf(ScreenUtils.screenWidth() / DEFAULT_COLUMN_COUNT) }

    // Runs once when the screen enters composition, so later recompositions never re-send these
    // callbacks.
    LaunchedEffect(Unit) {
        viewModel.onPageCreated(initParam, onBeforeNavigate, onNavigateToGlobalZenroBex)
    }
    // onDisposed runs when the screen leaves composition or a different view model is supplied.
    DisposableEffect(viewModel) {
        onDispose {
            viewModel.onDisposed()
        }
    }

    MonitorScreenHeight { widthPx, heightPx, _, bottomInsetPx ->
        columnWidthPx = widthPx / DEFAULT_COLUMN_COUNT
        screenHeight = with(density) { heightPx.toDp() }
        bottomInset = with(density) { bottomInsetPx.toDp() }
    }

    MonitorLifecycle(
        onForeground = { isFirstLaunch -> viewModel.onPageForeground(isFirstLaunch) },
    )

    AppThemeScreen {
        val contentType = uiState.selectedContentType
        val scrollPosition = uiState.scrollPosition
        val isPhotoTab = contentType == MediaKind.PHOTO
        var footerState by remember { mutableStateOf(FooterState.IDLE) }
        val isFooterActive = footerState != FooterState.IDLE
        LaunchedEffect(contentType) { }

        // The grid state is recreated whenever the tab or its saved scroll position changes
        val gridState = key(contentType, scrollPosition.key) {
            // The initial index and offset are only applied when the state is created, so a
            // restored position takes effect only through the key above.
            rememberLazyGridState(scrollPosition.index, scrollPosition.offset)
        }
        val columnWidth = with(density) { columnWidthPx.toDp() }
        val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

        var headerHeight by remember { mutableStateOf(0.dp) }
        var stickyTitleHeight by remember { mutableStateOf(0.dp) }
        var permissionHeaderHeight by remember { mutableStateOf(0.dp) }

        // Visible grid height: screen minus status bar, bottom inset, the 49dp bottom bar and the headers
        val gridViewportHeight = remember(screenHeight, bottomInset, statusBarTop, headerHeight, stickyTitleHeight) {
            // Example: 800dp screen, 24dp status bar, 48dp inset, 49dp bar, 200dp header and 50dp
            // sticky title give 429dp. The 49dp matches the grid's bottom padding. The result can
            // go negative before sizes are measured.
            screenHeight - statusBarTop - bottomInset - 49.dp - headerHeight - stickyTitleHeight
        }
        // Unlike gridViewportHeight, this leaves out headerHeight but subtracts the permission
        // banner.
        val photoViewportHeight = remember(screenHeight, statusBarTop, bottomInset, stickyTitleHeight, permissionHeaderHeight) {
            screenHeight - 49.dp - bottomInset - statusBarTop - stickyTitleHeight - permissionHeaderHeight
        }

        // Keyed on gridState so the view model always observes the current state after the tab or
        // saved position recreates it.
        LaunchedEffect(gridState) {
            viewModel.onScrollChanged(gridState, contentType)
        }

        when (contentType) {
            MediaKind.PHOTO -> {
                // The effect restarts when the list size or any loading flag changes. That matters
                // twice. The uiState read inside collect is the value captured when the effect
                // launched, so these keys keep it current. The restart also makes snapshotFlow
                // emit again, so a page that ends without the last visible index moving still gets
                // checked.
                LaunchedEffect(
                    gridState,
                    uiState.photoItems.size,
                    uiState.hasMorePhotos,
                    uiState.isPhotoLoading,
                    uiState.isLoadingMorePhotos,
                ) {
                    // An empty grid maps to index 0 while totalItemsCount is 0, so remaining is -1
                    // and a load fires whenever more pages exist.
                    snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
                        .collect { lastVisibleIndex ->
                            val remaining = gridState.layoutInfo.totalItemsCount - 1 - lastVisibleIndex
                            if (remaining <= LOAD_MORE_REMAINING_ITEM_THRESHOLD && uiState.hasMorePhotos &&
                                !uiState.isPhotoLoading && !uiState.isLoadingMorePhotos
                            ) {
                                viewModel.loadMorePhotos()
                            }
                        }
                }
            }
            MediaKind.ROLE -> {
                // The keys are booleans, so this runs only when the loading or error flag flips,
                // not on every new status object.
                LaunchedEffect(
                    roleListState.loadStatus is RoleListLoading,
                    roleListState.loadStatus is RoleListError,
                ) {
                    roleListModel.onLoadStatusChanged(roleListState.loadStatus)
                }
                // The error flag is part of the keys, so the end-of-list check restarts when an
                // error appears or clears.
                LaunchedEffect(
                    gridState,
                    roleListState.characters.size,
                    roleListState.pagingStatus != RolePagingEnd,
                    roleListState.loadStatus is RoleListLoading,
                    roleListState.loadStatus is RoleListError,
                    roleListState.pagingStatus is RolePagingLoading,
                ) {
                    snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
                        .collect { lastVisibleIndex ->
                            val remaining = gridState.layoutInfo.totalItemsCount - 1 - lastVisibleIndex
                            if (remaining <= LOAD_MORE_REMAINING_ITEM_THRESHOLD &&
                                roleListState.pagingStatus != RolePagingEnd &&
                                roleListState.loadStatus !is RoleListLoading &&
                                roleListState.pagingStatus !is RolePagingLoading
                            ) {
                                roleListModel.loadMoreCharacters()
                            }
                        }
                }
            }
        }

        var topPaddingPx by remember { mutableIntStateOf(0) }
        var collapseRangePx by remember { mutableIntStateOf(0) }
        var newHeaderHeightPx by remember { mutableIntStateOf(0) }
        val topPadding = with(density) { topPaddingPx.toDp() }

        // Scroll distance consumed by the collapsing new header
        val headerScrollOffset = remember { mutableFloatStateOf(0f) }
        val nestedScrollConnection = remember { CollapsingHeaderScrollConnection(headerScrollOffset) }
        val collapseFraction by remember {
            derivedStateOf {
                val range = collapseRangePx
                // Example: with a 300px range and 150px scrolled, the fraction is 0.5. Until the
                // header reports a range, it stays 0 rather than dividing by zero.
                if (range <= 0) 0f else (headerScrollOffset.floatValue / range).coerceIn(0f, 1f)
            }
        }
        // Recomputed only when density changes, since the range is a fixed dp value.
        val tabCollapseRangePx = remember(density) {
            with(density) { CREATOR_ALBUM_NEW_HEADER_TAB_COLLAPSE_RANGE.toPx() }
        }
        val tabCollapseFraction by remember(tabCollapseRangePx) {
            derivedStateOf {
                if (tabCollapseRangePx <= 0f) 0f
                else (headerScrollOffset.floatValue / tabCollapseRangePx).coerceIn(0f, 1f)
            }
        }

        val isFolderOpenOnPhotoTab = uiState.isAlbumFolderShow && isPhotoTab
        // Opening the folder list stops any fling and forces the header fully collapsed. That
        // pushes collapseFraction to 1, which the folder overlay needs before it shows with the
        // new header.
        LaunchedEffect(isFolderOpenOnPhotoTab) {
            if (isFolderOpenOnPhotoTab) {
                gridState.stopScroll()
                headerScrollOffset.floatValue = collapseRangePx.toFloat()
            }
        }

        var lastContentType by remember { mutableStateOf(contentType) }
        // After a tab switch or restored position, the header snaps to match the grid: fully
        // expanded only when the grid is exactly at the top, otherwise fully collapsed.
        LaunchedEffect(contentType, scrollPosition.key) {
            lastContentType = contentType
            val atTop = gridState.firstVisibleItemIndex == 0 && gridState.firstVisibleItemScrollOffset == 0
            headerScrollOffset.floatValue = if (atTop) 0f else collapseRangePx.toFloat()
        }

        Box(modifier = Modifier.fillMaxSize()) {
            // && binds tighter than ||, so refresh is always enabled on the role tab. On the photo
            // tab it needs partial permission and a closed folder list.
            val refreshEnabled = isPhotoTab && uiState.hasPartialPermission && !uiState.isAlbumFolderShow || !isPhotoTab
            val hasMore = if (isPhotoTab) uiState.hasMorePhotos else roleListState.pagingStatus != RolePagingEnd
            val isLoadingMore =
                if (isPhotoTab) uiState.isLoadingMorePhotos else roleListState.pagingStatus is RolePagingLoading
            // Only with the new header: it is drawn over the grid, so the grid is padded by its
            // expanded height to start below it.
            val contentPadding = if (uiState.useNewHeader) PaddingValues(top = topPadding) else PaddingValues()
            val gridModifier = Modifier
                .debugTestTag("album_photo_collectionview")
                .then(if (uiState.useNewHeader) Modifier.nestedScroll(nestedScrollConnection) else Modifier)
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp)
                .statusBarsPadding()
                .background(AppTheme.colors.background)
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(bottom = 49.dp)

            PullToRefreshGrid(
                modifier = gridModifier,
                columns = GridCells.Fixed(DEFAULT_COLUMN_COUNT),
                isRefreshing = false,
                showLoading = false,
                isLoadingMore = isLoadingMore,
                hasMore = hasMore,
                onRefresh = {},
                onLoadMore = {
                    if (isPhotoTab) {
                        viewModel.loadMorePhotos()
                    } else {
                        roleListModel.loadMoreCharacters()
                    }
                },
                state = gridState,
                enableRefresh = refreshEnabled,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                if (!uiState.useNewHeader) {
                    item(span = { GridItemSpan(DEFAULT_COLUMN_COUNT) }) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .onSizeChanged { headerHeight = with(density) { it.height.toDp() } }
                        ) {
                            FenviBexHeader(
                                uiState.storyEntry,
                                initParam,
                                contentType,
                                uiState.showRoleEntry,
                                showAlbum,
                                {
                                    pageTracker.trackClick("creator_photo", trackParams)
                                    viewModel.switchContentType(MediaKind.PHOTO)
                                },
                                {
                                    pageTracker.trackClick("role_tab", trackParams)
                                    viewModel.switchToRoleTab()
                                },
                                {
                                    pageTracker.trackClick("meme", trackParams)
                                    onNavigateToMeme()
                                },
                                {
                                    pageTracker.trackClick("creator_text", trackParams)
                                    onNavigateToTextMode()
                                },
                                { onNavigateToFenbeLix() },
                                { onBeforeNavigate() },
                            )
                        }
                    }
                    stickyHeader {
                        Column(
                            Modifier
                                .offset(y = (-2).dp)
                                .fillMaxWidth()
                                .background(AppTheme.colors.background)
                                .wrapContentHeight()
                                .debounceClick {}
                                .padding(top = 2.dp)
                        ) {
                            val folderName = uiState.selectedFolder?.name
                                ?: stringResource(R.string.home_creator_album_recent)
                            val subtitle = if (isPhotoTab) {
                                uiState.storyEntry?.hint ?: stringResource(R.string.home_creator_album_story_hint)
                            } else {
                                stringResource(R.string.home_creator_role_mode_title)
                            }
                            CreatorAlbumStickyTitle(
                                Modifier.onSizeChanged { stickyTitleHeight = with(density) { it.height.toDp() } },
                                folderName,
                                subtitle,
                                isPhotoTab && uiState.isAlbumFolderShow,
                                isPhotoTab,
                                { if (isPhotoTab) viewModel.toggleFolderExpanded() },
                            )
                            if (isPhotoTab && uiState.hasPartialPermission && !uiState.hasFullPermission) {
                                // Resets the measured banner height when the banner leaves
                                // composition, so photoViewportHeight stops subtracting a stale
                                // height.
                                DisposableEffect(Unit) {
                                    onDispose {
                                        permissionHeaderHeight = 0.dp
                                    }
                                }
                                CreatorAlbumPermissionHeaderItem(
                                    Modifier
                                        .onSizeChanged { permissionHeaderHeight = with(density) { it.height.toDp() } }
                                        .background(AppTheme.colors.background)
                                        .debounceClick { viewModel.handleJumpSetting() }
                                )
                            }
                        }
                    }
                }

                if (!isPhotoTab) {
                    charactersGridContent(
                        uiState.selectedCharacters,
                        roleListState,
                        gridViewportHeight + headerHeight - columnWidth,
                        { characterItem, index ->
                            pageTracker.trackClick(
                                "creator_role_item",
                                trackParams + mapOf("index" to (index + 1).toString()),
                            )
                            viewModel.showCharacterModify(characterItem)
                        },
                        { characterItem ->
                            val alreadySelected = uiState.selectedCharacters.any {
                                characterIdentity(it) == characterIdentity(characterItem)
                            }
                            if (!alreadySelected) {
                                // Falls back to the description, then to an empty string, when
                                // there is no id.
                                val characterId = characterItem.characterId ?: characterItem.characterDesc ?: ""
                                pageTracker.trackClick(
                                    "role_select",
                                    trackParams + mapOf("character_id" to characterId),
                                )
                            }
                            viewModel.toggleCharacterSelection(characterItem)
                        },
                        {
                            pageTracker.trackClick("role_tab_create", trackParams)
                            // Creation only proceeds when onBeforeNavigate allows navigation.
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
                            pageTracker.trackClick("creator_camera", trackParams)
                            viewModel.onCameraClick()
                            onNavigateToCamera()
                        },
                        { viewModel.handlePartialPermissionRequest() },
                        { photo ->
                            val eventName = when (viewModel.onPhotoClick(photo.imageFile)) {
                                null -> "album"
                                PhotoSelectResult.SELECTED -> "album_multi_select"
                                PhotoSelectResult.UNSELECTED -> "album_multi_unselect"
                                PhotoSelectResult.LIMIT_REACHED -> "album_multi_limit_click"
                            }
                            pageTracker.trackClick(
                                eventName,
                                trackParams + mapOf("index" to (photo.index + 1).toString()),
                            )
                        },
                        { photo ->
                            val eventName = when (viewModel.onPhotoCheckClick(photo.imageFile)) {
                                // No multi-select result means nothing is tracked for this check
                                // click.
                                null -> null
                                PhotoSelectResult.SELECTED -> "album_multi_select"
                                PhotoSelectResult.UNSELECTED -> "album_multi_unselect"
                                PhotoSelectResult.LIMIT_REACHED -> "album_multi_limit_click"
                            }
                            if (eventName != null) {
                                pageTracker.trackClick(
                                    eventName,
                                    trackParams + mapOf("index" to (photo.index + 1).toString()),
                                )
                            }
                        },
                        { viewModel.onOnThisDayEntryClick() },
                        { viewModel.onOnThisDayHideClick() },
                        { status ->
                            // Each entry status is reported only once per screen
                            if (reportedEntryStatuses.add(status)) {
                                AlbumMemoryTracker.trackOnThisDayEntryShow(status)
                            }
                        },
                        userSettings.onThisDayEnabled,
                        !isFooterActive,
                    )
                }
            }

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

            if (uiState.useNewHeader) {
                Column(
                    Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .fillMaxWidth()
                        .background(AppTheme.colors.background)
                        .onSizeChanged { if (collapseFraction == 0f) topPaddingPx = it.height }
                ) {
                    Box(Modifier.onSizeChanged { newHeaderHeightPx = it.height }) {
                        val folderName = uiState.selectedFolder?.name
                            ?: stringResource(R.string.home_creator_album_recent)
                        CreatorAlbumNewHeader(
                            uiState.entryConfig,
                            contentType,
                            uiState.showRoleEntry,
                            showAlbum,
                            uiState.isAlbumFolderShow,
                            folderName,
                            uiState.selectedCharacters.isEmpty() && uiState.selectedPhotos.isEmpty(),
                            {
                                pageTracker.trackClick("creator_photo", trackParams)
                                viewModel.switchContentType(MediaKind.PHOTO)
                            },
                            {
                                pageTracker.trackClick("role_tab", trackParams)
                                viewModel.switchToRoleTab()
                            },
                            {
                                pageTracker.trackClick("interaction_story_entry", trackParams)
                                onNavigateToFenbeLix()
                            },
                            { if (isPhotoTab) viewModel.toggleFolderExpanded() },
                            collapseFraction,
                            tabCollapseFraction,
                            { collapseRangePx = it },
                        )
                    }
                    if (isPhotoTab && uiState.hasPartialPermission && !uiState.hasFullPermission) {
                        // Resets the measured banner height when this banner leaves composition,
                        // so the photo viewport no longer subtracts it.
                        DisposableEffect(Unit) {
                            onDispose {
                                permissionHeaderHeight = 0.dp
                            }
                        }
                        CreatorAlbumPermissionHeaderItem(
                            Modifier
                                .onSizeChanged { permissionHeaderHeight = with(density) { it.height.toDp() } }
                                .background(AppTheme.colors.background)
                                .debounceClick { viewModel.handleJumpSetting() }
                        )
                    }
                }
            }

            if (uiState.useNewHeader) {
                CreatorAlbumNewFooter(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 49.dp),
                    isPhotoTab,
                    uiState.selectedCharacters.size,
                    uiState.selectedPhotos.size,
                    uiState.isSubmitting,
                    trackParams,
                    pageTracker,
                    viewModel,
                    onBeforeNavigate,
                    uiState.entryConfig,
                    uiState.footerBanner,
                    { footerState = it },
                )
            } else {
                FenviBexFooter(
                    Modifier.align(Alignment.BottomCenter),
                    isPhotoTab,
                    uiState.selectedPhotos.size,
                    uiState.isSubmitting,
                    trackParams,
                    pageTracker,
                    viewModel,
                    onBeforeNavigate,
                )
            }

            // With the new header the folder list only shows once the header is fully collapsed
            val showFolderOverlay = isPhotoTab && uiState.isAlbumFolderShow &&
                (!uiState.useNewHeader || collapseFraction >= 0.99f)
            // The new header's full measured height is used here, while the old layout places the
            // list below the sticky title.
            val folderOverlayTop = if (uiState.useNewHeader) {
                with(density) { newHeaderHeightPx.toDp() }
            } else {
                stickyTitleHeight
            }
            // Leaves room for the tab bar, the bottom inset and a 16dp gap.
            val folderOverlayBottom = MainTabBar.height + bottomInset + 16.dp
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

        val modifyingCharacter = uiState.modifyingCharacter
        if (modifyingCharacter != null) {
            // Null when the character being modified is not currently selected.
            val selectedItem = uiState.selectedCharacters.firstOrNull {
                characterIdentity(it) == characterIdentity(modifyingCharacter)
            }
            CharacterModifyOverlay(
                modifyingCharacter,
                selectedItem,
                uiState.characterModifyVersion,
                "creator_entry",
                onEdit = { item ->
                    if (onBeforeNavigate()) {
                        viewModel.navigateToCreateRole(item)
                    }
                    viewModel.dismissCharacterModify()
                },
                onStartStory = { characterItem ->
                    if (onBeforeNavigate()) {
                        pageTracker.trackClick(
                            "role_story_start",
                            trackParams + mapOf(
                                "oc_character_count" to
                                    distinctByCharacterIdentity(uiState.selectedCharacters + characterItem).size
                            ),
                        )
                        viewModel.startRoleStory(characterItem)
                    }
                },
                onDismiss = { viewModel.dismissCharacterModify() },
            )
        }
    }

    val onThisDayOverlay = uiState.onThisDayOverlay
    if (onThisDayOverlay != null) {
        OnThisDayEnableOverlay(
            uiState.onThisDayImages,
            onThisDayOverlay.value,
            { viewModel.closeOnThisDayOverlay() },
            { viewModel.confirmOnThisDayOverlay() },
        )
    }

    if (uiState.isOnThisDayHideSubmitting) {
        // Not cancelable and with a no-op dismiss, so it stays until isOnThisDayHideSubmitting
        // turns false.
        DelayLoadingOverlay(
            message = stringResource(R.string.home_on_this_day_hide_loading),
            cancelable = false,
            onDismiss = {},
        )
    }

    // While the folder list is expanded on the photo tab, back collapses it instead of leaving the screen
    if (uiState.selectedContentType == MediaKind.PHOTO && uiState.isAlbumFolderShow) {
        BackHandler {
            viewModel.toggleFolderExpanded()
        }
    } else {
        FinishBackHandler()
    }
}
