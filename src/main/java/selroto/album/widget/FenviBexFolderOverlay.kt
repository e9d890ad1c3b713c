/*
 * Shows the album folder list as a full-size panel that slides in from the top while visible is
 * true and slides out when it turns false, placed below the status bar plus topPadding. The list's
 * scroll-in-progress flag is copied into a shared state holder, and the item builder reads it so
 * each AlbumFolderItem knows whether the list is scrolling. Folder taps go to onSelectFolder,
 * cover requests go to onRequestCover, and a debounced click on the list surface calls onDismiss.
 */
package selroto.album.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import mgor.AlbumFolderItem
import padx.NavigationAnimations
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.gallery.AlbumFolder
import kert.AppTheme

/** 相册文件夹列表浮层。 */
@Composable
fun FenviBexFolderOverlay(
    visible: Boolean,
    topPadding: Dp,
    bottomPadding: Dp,
    folders: List<AlbumFolder>,
    onDismiss: () -> Unit,
    onSelectFolder: (AlbumFolder) -> Unit,
    onRequestCover: (AlbumFolder) -> Unit
) {
    // The insets and size are set on the animated container, so the offset stays fixed while only
    // the content moves; the zero-radius clip keeps the sliding content from drawing outside these
    // bounds.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .statusBarsPadding().padding(top = topPadding)
            .clip(RoundedCornerShape(0.dp))
            .fillMaxWidth().fillMaxHeight(),
        enter = NavigationAnimations.slideDownFromTop.enter,
        exit = NavigationAnimations.slideDownFromTop.exit
    ) {
        // Created inside the animated content, so the scroll position lasts only while that
        // content is composed; once the exit animation removes it, the next show starts from the
        // top.
        val listState = rememberLazyListState()
        // Passed on as the MutableState itself rather than its value, so each item reads the
        // current flag when it composes.
        val isScrolling = remember {
            mutableStateOf(false)
        }

        LaunchedEffect(listState) {
            // snapshotFlow only emits when the value changes, so isScrolling is written once when
            // a scroll starts and once when it stops, not on every frame.
            snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
                isScrolling.value = scrolling
            }
        }


        // The bottom content padding lets the last folder scroll clear of bottomPadding while the
        // background still fills the whole area.
        LazyColumn(
            modifier = Modifier.fillMaxSize()
                .debugTestTag("album_category_tableview")
                .background(AppTheme.colors.background)
                .debounceClick {
                    // A click received by the list surface itself closes the overlay;
                    // debounceClick decides how rapid repeated taps are filtered.
                    onDismiss()
                },
            state = listState,
            contentPadding = PaddingValues(bottom = bottomPadding),
            content = buildFolderItems(
                folders = folders,
                onSelectFolder = onSelectFolder,
                onRequestCover = onRequestCover,
                isScrolling = isScrolling
            )
        )
    }
}

/** 构建文件夹列表项。 */
private fun buildFolderItems(
    folders: List<AlbumFolder>,
    onSelectFolder: (AlbumFolder) -> Unit ,
    onRequestCover: (AlbumFolder) -> Unit ,
    isScrolling: MutableState<Boolean> ,
): LazyListScope.() -> Unit = {
    itemsIndexed(
        folders,
        // 空 bucketId 对应“全部照片”
        key = { _, folder -> if (folder.bucketId.isEmpty()) "all_photos" else folder.bucketId },
        contentType = { _, _ -> "folder_item" }
    ) { _, folder ->
        AlbumFolderItem(
            folder = folder,
            titleColor = AppTheme.colors.textPrimary,
            subtitleColor = AppTheme.colors.textSecondary,
            isScrolling = isScrolling.value,
            onClick = { onSelectFolder(folder) },
            onRequestCover = { onRequestCover(it) }
        )
    }
}
