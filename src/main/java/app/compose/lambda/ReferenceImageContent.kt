/*
 * Renders a picker screen for choosing reference images from the device album, with a title bar, a
 * paged album grid, a strip of chosen thumbnails and a footer action button. All state is hoisted:
 * the caller supplies the chosen list, the album paging state and the folder-expanded flag, and
 * receives every change back through callbacks. The selectedCount parameter acts as the selection
 * cap. Once selectedImages reaches it, unselected grid cells are flagged and any tap on them shows
 * limitText instead of selecting. SelectedImagesRow reads the same list and scrolls its strip to
 * the end whenever the list grows.
 */
package app.compose.lambda

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect

import coil3.compose.AsyncImage

import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.wellevex.getDownloadModel
import app.shadow.commonShadow
import app.toast.ToastUtils2

import com.callelor.moment.home.R
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem

import kert.AppTheme

import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile

import mfis.AlbumDataState

import velsatro.AlbumGridContent
import mgor.AlbumImageItem
import mgor.AlbumPermissionItem

import selroto.album.widget.FenviBexSelectMoreItem
import selroto.album.widget.CreatorCameraItem

/**
 * Sizes in dp. A 56dp thumbnail centred in the 68dp strip leaves 6dp above and below it.
 */
private const val SELECTED_ROW_HEIGHT = 68
private const val SELECTED_THUMB_SIZE = 56
private const val TITLE_BAR_HEIGHT = 44

/**
 * 选择参考图的统一内容框架。
 * 封装了相册管理逻辑以及分页加载处理。
 */
@Composable
fun ReferenceImageContent(
    selectedImages: List<ReferenceImageItem>,
    selectedCount: Int,
    addRefImageText: String = stringResource(R.string.home_ai_add_ref_image),
    hintText: String = stringResource(R.string.home_style_multi_ref_hint, selectedCount),
    limitText: String = stringResource(R.string.home_style_ref_limit),
    
    albumDataState: AlbumDataState,
    albumFolders: List<AlbumFolder>,
    selectedFolder: AlbumFolder?,
    showFolderButton: Boolean = true,
    showCameraItem: Boolean = false,
    onCameraClick: () -> Unit = {},
    showSelectItem: Boolean = false,
    onSelectImageClick: (() -> Unit)? = null,
    showPermissionHeader: Boolean = false,
    onPermissionClick: (() -> Unit)? = null,
    isFolderExpanded: Boolean,
    onImageSelect: (MediaStoreFile) -> Unit,
    onImageDeselect: (String) -> Unit,
    onLoadMore: () -> Unit,
    onFolderSelect: (AlbumFolder) -> Unit,
    onToggleFolder: () -> Unit,
    onFolderCoverRequest: (AlbumFolder) -> Unit,
    
    isLoadingMore: Boolean = false,
    primaryButtonText: String = "",
    
    primaryButtonTag: String = "reference_image_primary_button",
    onPrimaryAction: () -> Unit,
    onNavigateBack: () -> Unit,
    onResumeAction: (() -> Unit)? = null
) {
    // Read for screenWidthDp, which sizes the grid cells below.
    val configuration = LocalConfiguration.current
    // 每个相册格子的边长：屏幕宽度的三分之一（像素）
    val itemSize = with(LocalDensity.current) { configuration.screenWidthDp.dp.roundToPx() } / 3
    // selectedCount is the maximum number of images, so with selectedCount = 3 this becomes true
    // at the third pick; a selectedCount of 0 makes the picker full even with nothing chosen.
    val isFull = selectedImages.size >= selectedCount
    // Resolved here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val takePhotoText = stringResource(R.string.home_album_take_photo)
    // Runs onResumeAction each time the lifecycle reaches RESUMED, including the first composition
    // if already resumed; onPauseOrDispose must return a result, so it is left empty.
    LifecycleResumeEffect(Unit) {
        onResumeAction?.invoke()
        onPauseOrDispose { }
    }

    // The two enabled flags are opposites, so exactly one handler is active: back collapses the
    // folder list while it is open and leaves the screen otherwise.
    BackHandler(enabled = isFolderExpanded) { onToggleFolder() }
    BackHandler(enabled = !isFolderExpanded) { onNavigateBack() }

    // statusBarsPadding keeps the title bar below the status bar. The grid Box below takes the
    // remaining height with weight(1f), so the strip and footer stay pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        // Header
        Row(
            modifier = Modifier
                .padding(bottom = 4.dp)
                .fillMaxWidth()
                .height(TITLE_BAR_HEIGHT.dp)
                .padding(horizontal = 16.dp), //固定的头部区域
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Close button and title, kept together on the left while SpaceBetween pushes the
            // folder button to the right edge.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The shadow is applied before clip so it draws outside the circle. This button
                // always calls onNavigateBack, even while the folder list is expanded, unlike the
                // back key.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .shadow(8.dp, CircleShape, ambientColor = AppTheme.colors.shadow.copy(alpha = 0.08f))
                        .clip(CircleShape)
                        .background(AppTheme.colors.surface)
                        .debugTestTag("reference_image_close_button")
                        .debounceClick { onNavigateBack() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(painterResource(CommonR.drawable.common_icon_close), "关闭", Modifier.size(20.dp), tint = AppTheme.colors.textPrimary)
                }
                // addRefImageText defaults to a string resource but can be overridden by the
                // caller.
                Text(addRefImageText, color = AppTheme.colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.W500)
            }
            // When selectedFolder is null, the label falls back to a string resource; the null
            // case is also what enables the camera and select cells in the grid.
            if (showFolderButton) {
                // debounceClick comes before the horizontal padding, so the padded area of the
                // pill is clickable too.
                Row(
                    modifier = Modifier
                        .commonShadow()
                        .background(AppTheme.colors.surface, CircleShape)
                        .height(36.dp)
                        .debugTestTag("album_category_button")
                        .debounceClick {
                            // The same toggle that the first BackHandler uses, so the button and
                            // the back key stay in step.
                            onToggleFolder()
                        }
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        selectedFolder?.name ?: stringResource(R.string.home_creator_album_recent),
                        color = AppTheme.colors.primary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500
                    )
                    // The arrow points up while the folder list is expanded and down otherwise.
                    Image(
                        painter = painterResource(if (isFolderExpanded) R.drawable.home_icon_entry_arrow_up else R.drawable.home_icon_entry_arrow_down),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        colorFilter = tint(AppTheme.colors.primary)
                    )
                }
            }
        }

        // Read from the state object on each recomposition, so new pages appear as soon as the
        // caller updates albumDataState.
        val images = albumDataState.images
        val hasMore = albumDataState.hasMore

        // weight(1f) gives the grid all height left after the header, strip and footer.
        Box(modifier = Modifier.debugTestTag("album_photo_collectionview").weight(1f)) {
            // isVisible receives the folder-expanded flag, and the folder callbacks are passed
            // through unchanged, so folder selection is handled by the caller.
            AlbumGridContent(
                images = images,
                // Paging stops while a page loads and once no more pages are left.
                isLoading = albumDataState.isLoadingMore || !hasMore,
                albumFolders = albumFolders,
                isVisible = isFolderExpanded,
                onLoadMore = onLoadMore,
                onFolderSelect = onFolderSelect,
                onToggleFolder = onToggleFolder,
                onFolderCoverRequest = onFolderCoverRequest,
                headerContent = {
                    if (showPermissionHeader) {
                        // A sticky header stays pinned while the grid scrolls; its background is
                        // set so that cells scrolling beneath it are hidden.
                        stickyHeader {
                            // A tap forwards to onPermissionClick; if that is null, the tap does
                            // nothing.
                            AlbumPermissionItem(
                                Modifier
                                    .background(AppTheme.colors.background)
                                    .debugTestTag("album_open_settings_button")
                                    .debounceClick { onPermissionClick?.invoke() }
                            )
                        }
                    }
                    if (selectedFolder == null && showCameraItem) {
                        // Shown only when no folder is chosen. A fixed key and a span of 1 make it
                        // occupy the first cell like a photo.
                        item(key = "camera_item_first", span = { GridItemSpan(1) }) {
                            // Taps are ignored while isLoadingMore is true.
                            CreatorCameraItem(
                                Modifier
                                    .debugTestTag("album_camera_cell")
                                    .semantics { contentDescription = takePhotoText }
                                    .debounceClick(enabled = !isLoadingMore) {
                                        // The camera checks the cap before opening, so a photo
                                        // taken at the limit is never passed on.
                                        if (isFull) {
                                            ToastUtils2.shortToast(limitText)
                                        } else {
                                            onCameraClick()
                                        }
                                    }
                            )
                        }
                    }
                    if (selectedFolder == null && showSelectItem) {
                        // Shown only in the no-folder view, like the camera cell. Unlike the
                        // camera cell, it has no cap check and forwards taps even when full.
                        item(key = "select_image_item", span = { GridItemSpan(1) }) {
                            FenviBexSelectMoreItem(
                                Modifier.debugTestTag("album_add_photo_container").debounceClick {
                                    onSelectImageClick?.invoke()
                                }
                            )
                        }
                    }
                }
            ) { index, imageFile ->
                val selectIndex = selectedImages.indexOfFirst { it.imageData.path == imageFile.file.path }
                // isSelected holds when the scan found a match; a result of -1 means the file is
                // not chosen.
                val isSelected = selectIndex >= 0
                // The label is the 1-based pick order. The image at index 2 of selectedImages
                // shows "3", and unselected cells get an empty string.
                val selectedLabel = if (isSelected) "${selectIndex + 1}" else ""
                // itemSize in pixels is a third of the screen width, e.g. a 360dp screen at
                // density 3 gives 1080 / 3 = 360 px.
                AlbumImageItem(
                    Modifier.debugTestTag("album_photo_cell_$index"),
                    itemSize,
                    imageFile,
                    selectIndex = selectedLabel,
                    isDrag = isFull && !isSelected,
                    onClick = {
                        if (isFull && !isSelected) {
                            // Only unselected cells are blocked when full. Taps on
                            // already-selected cells still reach onImageSelect, so the caller
                            // handles repeated taps.
                            ToastUtils2.shortToast(limitText)
                        } else {
                            onImageSelect(imageFile)
                        }
                    },
                )
            }
        }

        // Placed between grid and footer; it takes no space when nothing is chosen.
        SelectedImagesRow(selectedImages, onImageDeselect)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .windowInsetsPadding(WindowInsets.navigationBars),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The default hintText formats selectedCount, the cap, into its text.
            Text(hintText, color = AppTheme.colors.textSecondary, fontSize = 13.sp)
            // This isLoadingMore is the composable parameter, separate from
            // albumDataState.isLoadingMore, which controls grid paging.
            val isPrimaryEnabled = selectedImages.isNotEmpty() && !isLoadingMore
            // A 999dp corner radius rounds the button into a pill at any width. Enabled state
            // drives both its colour and whether clicks are accepted.
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (isPrimaryEnabled) AppTheme.colors.primary else AppTheme.colors.primaryDisabled)
                    .debugTestTag(primaryButtonTag)
                    .debounceClick(enabled = isPrimaryEnabled) { onPrimaryAction() }
                    .padding(horizontal = 32.dp),
                contentAlignment = Alignment.Center
            ) {
                // While loading, the spinner replaces the label and the button is disabled.
                if (isLoadingMore) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = AppTheme.colors.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else {
                    // The colour depends only on whether anything is chosen. The loading case
                    // never reaches this branch.
                    Text(
                        primaryButtonText,
                        color = if (selectedImages.isNotEmpty()) AppTheme.colors.onPrimary else AppTheme.colors.textSecondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500
                    )
                }
            }
        }
    }
}

/**
 * Shows the chosen images as removable thumbnails. Each remove badge reports the item's id through
 * onImageDeselect, and the caller updates the list.
 */
@Composable
private fun SelectedImagesRow(
    list: List<ReferenceImageItem>,
    onImageDeselect: (String) -> Unit
) {
    // Returning before remember drops the scroll state and lastCount while the list is empty. When
    // images come back, lastCount starts at the new size, so the first reappearance does not
    // scroll.
    if (list.isEmpty()) return
    val listState = rememberLazyListState()
    // 新增图片时滚动到末尾
    var lastCount by remember { mutableIntStateOf(list.size) }
    // Keyed on size, so this reruns only when the count changes. Going from 2 to 3 scrolls to
    // index 2, while a removal from 3 to 2 only updates lastCount.
    LaunchedEffect(list.size) {
        if (list.size > lastCount) {
            listState.animateScrollToItem(list.size - 1)
        }
        // Updated after the comparison, so each run compares against the previous size.
        lastCount = list.size
    }

    // Thumbnails are centred vertically in the fixed-height row.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(SELECTED_ROW_HEIGHT.dp),
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keying by item.id keeps each thumbnail's state attached to its item when others are
        // removed; index is used only for the test tag.
        itemsIndexed(list, key = { _, item -> item.id }) { index, item ->
            Box(modifier = Modifier.size(SELECTED_THUMB_SIZE.dp), contentAlignment = Alignment.TopStart) {
                // Loaded asynchronously with Coil from the item's image data. Crop fills the
                // square, and the corners are clipped to 8dp.
                AsyncImage(
                    model = item.imageData.getDownloadModel(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                // A circular remove badge overlaid at the top-end corner, inset by 2dp.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(2.dp)
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors.overlay)
                        .debugTestTag("reference_image_selected_remove_button_$index")
                        .debounceClick { onImageDeselect(item.id) },
                    contentAlignment = Alignment.Center
                ) {
                    // The close icon is tinted with the surface colour so it shows against the
                    // overlay background.
                    Icon(painterResource(CommonR.drawable.common_icon_close), "删除", Modifier.size(12.dp), tint = AppTheme.colors.surface)
                }
            }
        }
    }
}
