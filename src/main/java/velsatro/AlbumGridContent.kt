/*
 * Lays out a three-column image grid and, over it, a folder list that slides in from the top. The
 * grid reports whether it sits at its top edge and asks for more images when its last item is
 * visible and nothing is loading. The caller's header and footer go before and after the images,
 * so they count toward the grid's item total. The folder list shares one scrolling flag with every
 * folder row, and tapping the list's container calls onToggleFolder.
 */
package velsatro

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import mgor.AlbumFolderItem
import kotlinx.coroutines.flow.distinctUntilChanged
import app.compose2.debounceClick
import app.compose2.debugTestTag
import padx.NavigationAnimations
import kert.AppTheme

/**
 * 相册图片网格内容区域，上层叠加可切换显示的文件夹列表
 */
@Composable
fun AlbumGridContent(
    modifier: Modifier = Modifier,
    images: List<MediaStoreFile>,
    isLoading: Boolean,
    albumFolders: List<AlbumFolder>,
    isVisible: Boolean,
    onTopChanged: (Boolean) -> Unit = {},
    onLoadMore: () -> Unit,
    onFolderSelect: (AlbumFolder) -> Unit,
    onToggleFolder: () -> Unit,
    onFolderCoverRequest: (AlbumFolder) -> Unit,
    gridTopPadding: Dp = 0.dp,
    gridBottomPadding: Dp = 0.dp,
    listTopPadding: Dp = gridTopPadding,
    headerContent: (LazyGridScope.() -> Unit)? = null,
    footerContent: (LazyGridScope.() -> Unit)? = null,
    imageContent: @Composable (index: Int, image: MediaStoreFile) -> Unit
) {
    // The outer Box always fills the available space, and the caller's modifier goes only to the
    // grid. The folder overlay is drawn after the grid, so it stacks above it.
    Box(modifier = Modifier.fillMaxSize()) {
        val gridState = rememberLazyGridState()
        // 顶部检测：网格是否滚动在最顶部
        LaunchedEffect(gridState, onTopChanged) {
            snapshotFlow {
                gridState.firstVisibleItemIndex == 0 && gridState.firstVisibleItemScrollOffset == 0
            }
                .distinctUntilChanged()
                .collect { onTopChanged(it) }
        }
        // 自动加载：滚动到末尾且未在加载时请求更多
        val latestIsLoading = rememberUpdatedState(isLoading)
        LaunchedEffect(gridState) {
            snapshotFlow {
                val layoutInfo = gridState.layoutInfo
                // When nothing is laid out yet, the flow emits false, so an empty layout never
                // asks for more.
                val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index
                    ?: return@snapshotFlow false
                // Worked example: with 30 items in total, the last index is 29, so 29 >= 29 is
                // true and the flow emits true only while isLoading is false. The total includes
                // header and footer items, so a visible footer counts as reaching the end.
                lastVisible >= layoutInfo.totalItemsCount - 1 && !latestIsLoading.value
            }
                .distinctUntilChanged()
                .collect { atEnd ->
                    if (atEnd) {
                        // The loading flag is part of the flow, so reaching the end during a load
                        // requests more once loading finishes.
                        onLoadMore()
                    }
                }
        }

        // The grid uses three fixed columns with 1dp gaps. The top and bottom padding let content
        // scroll under bars that the caller draws over the grid.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = gridState,
            contentPadding = PaddingValues(top = gridTopPadding, bottom = gridBottomPadding),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp),
            modifier = modifier.fillMaxSize()
        ) {
            buildImageGrid(
                header = headerContent,
                footer = footerContent,
                images = images,
                imageContent = imageContent
            )
        }

        // 文件夹详情列表使用 NavigationAnimations.slideDownFromTop（从顶部向下滑动）
        AnimatedVisibility(
            visible = isVisible,
            enter = NavigationAnimations.slideDownFromTop.enter,
            exit = NavigationAnimations.slideDownFromTop.exit,
            modifier = Modifier.graphicsLayer(clip = true)
        ) {
            // 跟踪文件夹列表是否正在滚动
            val folderListState = rememberLazyListState()
            // A single flag is shared by all rows, so a change to it recomposes the visible folder
            // items.
            val isFolderScrolling = remember { mutableStateOf(false) }
            LaunchedEffect(folderListState) {
                snapshotFlow { folderListState.isScrollInProgress }
                    .collect { isFolderScrolling.value = it }
            }

            LazyColumn(
                state = folderListState,
                contentPadding = PaddingValues(top = listTopPadding, bottom = gridBottomPadding),
                modifier = Modifier
                    .debugTestTag("album_category_tableview")
                    .fillMaxSize()
                    .background(AppTheme.colors.background)
                    .debounceClick {
                        onToggleFolder()
                    },
            ) {
                buildFolderList(
                    folders = albumFolders,
                    onFolderSelect = onFolderSelect,
                    onFolderCoverRequest = onFolderCoverRequest,
                    scrollingState = isFolderScrolling
                )
            }
        }
    }
}

/**
 * 扩展函数：构建图片网格
 * 先放入 Header，再放入图片项，最后放入 Footer
 */
private fun LazyGridScope.buildImageGrid(
    header: (LazyGridScope.() -> Unit)?,
    footer: (LazyGridScope.() -> Unit)?,
    images: List<MediaStoreFile>,
    imageContent: @Composable (index: Int, image: MediaStoreFile) -> Unit
) {
    // The header runs in the same scope first, so its items take the lowest indices and the image
    // indices start after them.
    header?.invoke(this)

    // Keys must be unique across the whole grid, and that includes any keys used by the header and
    // footer.
    items(
        count = images.size,
        key = { index -> imageKey(index, images[index]) },
        contentType = { "image" }
    ) { index ->
        imageContent(index, images[index])
    }
    // The footer's items come last, which makes them the final index that the load-more check
    // compares against.
    footer?.invoke(this)
}

/**
 * 扩展函数：构建文件夹列表
 * 为每个 item 提供明确 key 和 contentType
 */
private fun LazyListScope.buildFolderList(
    folders: List<AlbumFolder>,
    onFolderSelect: (AlbumFolder) -> Unit,
    onFolderCoverRequest: (AlbumFolder) -> Unit,
    scrollingState: MutableState<Boolean>
) {
    items(
        count = folders.size,
        key = { index -> folderKey(index, folders[index]) },
        contentType = { "folder_item" }
    ) { index ->
        val folder = folders[index]
        AlbumFolderItem(
            folder = folder,
            titleColor = AppTheme.colors.title,
            subtitleColor = AppTheme.colors.subtitle,
            isScrolling = scrollingState.value,
            onClick = { onFolderSelect(folder) },
            onRequestCover = onFolderCoverRequest
        )
    }
}

/**
 * 稳定的图片 key
 */
private fun imageKey(index: Int, image: MediaStoreFile): Any {
    // 由 mediaId 与 uri 哈希组成
    return "album_${image.id}_${image.uri.hashCode()}"
}

// 文件夹 Key 提取
private fun folderKey(index: Int, folder: AlbumFolder): Any {
    // A folder with an empty bucketId gets the key "all_photos", and any other folder uses its
    // bucketId as its key.
    return folder.bucketId.ifEmpty { "all_photos" }
}
