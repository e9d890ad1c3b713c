/*
 * Adds the album photo grid's items to a LazyGridScope. It shows one full-width card while
 * permission is missing or media is loading, and otherwise a list of media cards followed by a
 * spacer. photosGridPage builds the card list from FenviBexUiState, cardKey and cardSpan give each
 * card its key and width, and the item content picks the widget that matches the card's type. When
 * the on-this-day card is shown, it holds the camera cell and one bottom-left cell inside itself,
 * so the rest of the list shifts to fit.
 */
package mjor

import app.account.AccountHelper
import selroto.album.widget.FenviBexImageItem
import selroto.album.widget.FenviBexLoadingCard
import selroto.album.widget.FenviBexPermissionCard
import selroto.album.widget.FenviBexSelectMoreItem
import selroto.album.widget.CreatorCameraItem
import selroto.album.widget.OnThisDayEntryCard
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.media.AddMoreItem
import app.media.CameraItem
import app.media.MediaItem2
import app.media.OnThisDay
import app.media.Album

/**
 * This is the full-row span used by the permission, loading, spacer and on-this-day cards. It is
 * fixed at 3 and does not follow the columns argument.
 */
private const val DEFAULT_COLUMN_COUNT = 3

fun LazyGridScope.photosGridPage(
    uiState: FenviBexUiState,
    columns: Int,
    cardHeight: Dp,
    spacerHeight: Dp,
    onNavigateToCamera: () -> Unit,
    onPartialPermissionRequest: () -> Unit,
    onPhotoClick: (Album) -> Unit,
    onPhotoSelectClick: (Album) -> Unit,
    onThisDayClick: () -> Unit,
    onThisDayHideClick: () -> Unit,
    onThisDayEntryShow: (String) -> Unit,
    isLoggedIn: Boolean,
    selectionEnabled: Boolean = true
) {
    // Permission is checked first, so with no permission the permission card is shown even while
    // loading.
    when {
        !uiState.hasPermission -> {
            item(span = { GridItemSpan(DEFAULT_COLUMN_COUNT) }) {
                permissionCardItem(
                    cardHeight = cardHeight,
                    onPartialPermissionRequest = onPartialPermissionRequest,
                    onNavigateToCamera = onNavigateToCamera
                )
            }
        }

        uiState.isLoading -> {
            item(span = { GridItemSpan(DEFAULT_COLUMN_COUNT) }) {
                loadingCardItem(cardHeight = cardHeight)
            }
        }

        else -> {
            val folder = uiState.currentFolder
            val hasFullPermission = uiState.hasFullReadPermission
            val images = uiState.images
            // The add-more cell is offered only with partial read access and when no folder is
            // selected.
            val showAddMoreOption = !hasFullPermission && folder == null
            // Each Album keeps its position in images, so index 0 stays the first photo even after
            // the cards are rearranged below.
            val imageCards = images.mapIndexed { index, image ->
                Album(image, index)
            }
            // On-this-day needs both the state flag and a logged-in account from AccountHelper.
            // The isLoggedIn parameter only affects the entry's status string.
            val onThisDay = if (uiState.isOnThisDayEnabled && AccountHelper.isLoggedIn()) {
                OnThisDay(
                    onThisDayDataList = uiState.onThisDayImageList,
                    bottomLeftContent = if (showAddMoreOption) AddMoreItem else {
                        // The card's bottom-left cell holds the add-more cell when it is offered,
                        // or else the first photo. It is null when there are no images.
                        images.getOrNull(0)?.let { Album(it, 0) }
                    }
                )
            } else null

            // Example: with on-this-day, full access and photos A, B, C, the list is [OnThisDay,
            // B, C]. Without on-this-day, with partial access and no folder, it is [Camera,
            // AddMore, A, B, C].
            val cards = buildList<MediaItem2> {
                if (onThisDay != null) {
                    add(onThisDay)
                    if(showAddMoreOption) {
                        // The add-more cell sits inside the on-this-day card, so every photo stays
                        // in the grid.
                        addAll(imageCards)
                    } else {
                        // The first photo is already drawn inside the on-this-day card, so it is
                        // dropped here to avoid showing it twice.
                        addAll(imageCards.drop(1))
                    }
                } else {
                    add(CameraItem)
                    if(showAddMoreOption) {
                        add(AddMoreItem)
                    }
                    addAll(imageCards)
                }
            }

            // Keys come from cardKey, so each photo id must appear only once in images.
            items(
                count = cards.size,
                key = { cardKey(cards[it]) },
                span = { cardSpan(this, cards[it]) }
            ) { index ->
                when(val card = cards[index]) {
                    // In the Album branch below, the selection index is the photo's position in
                    // selectedPhotoItems, matched by id. When the photo is not selected, -1
                    // becomes null.
                    AddMoreItem -> FenviBexSelectMoreItem(
                        Modifier.debugTestTag("album_add_photo_cell").debounceClick(
                            onClick = onPartialPermissionRequest
                        )
                    )
                    // cameraitem, photoitem, onthisday, addmoreitem
                    is Album -> FenviBexImageItem(
                        Modifier.debugTestTag("album_photo_cell"),
                        card.photo, columns,
                        onClick = { onPhotoClick(card) },
                        selected = uiState.isPhotoMultiUploadEnabled,
                        index = uiState.selectedPhotoItems.indexOfFirst { it.id == card.photo.id } .takeIf { it >= 0 },
                        onSelectClick = { onPhotoSelectClick(card) },
                        clickEnabled = selectionEnabled
                    )
                    CameraItem -> CreatorCameraItem(
                        Modifier.debugTestTag("album_camera_cell").debounceClick(
                            onClick = onNavigateToCamera
                        )
                    )
                    is OnThisDay -> {
                        // The status is "locked" whenever logged out, even if data exists.
                        // Otherwise it is "ready" with at least one on-this-day image, else
                        // "empty".
                        val dataCount = card.onThisDayDataList.size
                        val state = when {
                            !isLoggedIn -> "locked"
                            dataCount > 0 -> "ready"
                            else -> "empty"
                        }
                        // The camera and bottom-left cells are drawn inside this card through
                        // content lambdas that reuse the same callbacks as the standalone cells.
                        OnThisDayEntryCard(
                            modifier = Modifier,
                            entryStatus = state,
                            imageSize = columns,
                            onThisDayData = card,
                            leftTopContent = { cellModifier ->
                                CameraItemContent(onNavigateToCamera)(this, cellModifier)
                            },
                            leftBottomContent = { cellModifier ->
                                AlbumGridCell(
                                    onThisDay = card,
                                    onAddClick = onPartialPermissionRequest,
                                    photoId = columns,
                                    onPhotoClick = { photoItem ->
                                        onPhotoClick(photoItem)
                                    },
                                    selection = uiState,
                                    onSelectionClick = { photoItem ->
                                        onPhotoSelectClick(photoItem)
                                    },
                                    selectionEnabled = selectionEnabled
                                )(this, cellModifier)
                            },
                            onEntryShow = onThisDayEntryShow,
                            onThisDayClick = {
                                onThisDayClick()
                            },
                            onHideClick = {
                                onThisDayHideClick()
                            }
                        )
                    }

                }
            }

            // The trailing spacer is added only in the loaded state, after all cards.
            item(span = { GridItemSpan(DEFAULT_COLUMN_COUNT) }) {
                spacerItem(spacerHeight = spacerHeight)
            }
        }
    }
}

/**
 * The when covers the four MediaItem2 kinds without an else. The non-photo keys are constants, so
 * each of those cards may appear at most once in the list.
 */
private fun cardKey(card: MediaItem2): Any =
    when (card) { // cameraitem, photoitem, onthisday, addmoreitem
        is Album -> "creator_album_photo_${card.photo.id}"
        is OnThisDay -> "creator_album_on_this_day_entry_card"
        AddMoreItem -> "creator_album_select_image_item"
        CameraItem -> "creator_album_camera_item"
    }

private fun cardSpan(scope: LazyGridItemSpanScope, card: MediaItem2): androidx.compose.foundation.lazy.grid.GridItemSpan =
    when (card) { // cameraitem, photoitem, onthisday, addmoreitem
        is OnThisDay -> GridItemSpan(DEFAULT_COLUMN_COUNT)
        else -> GridItemSpan(1)
    }

// Helper function to create permission card item
@Composable
private fun LazyGridItemScope.permissionCardItem(
    cardHeight: Dp,
    onPartialPermissionRequest: () -> Unit,
    onNavigateToCamera: () -> Unit
) {
    // The card fills the width of its full-span item at cardHeight.
    FenviBexPermissionCard(
        onPartialPermissionRequest = onPartialPermissionRequest,
        onNavigateToCamera = onNavigateToCamera,
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight),
    )
}

// Helper function to create loading card item
@Composable
private fun LazyGridItemScope.loadingCardItem(cardHeight: Dp) {
    // It uses the same width and cardHeight as the permission card, so switching between the two
    // keeps the layout height.
    FenviBexLoadingCard(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight),
    )
}

// Helper function to create spacer item
@Composable
private fun LazyGridItemScope.spacerItem(spacerHeight: Dp) {
    // An empty Box that only reserves vertical space at the end of the grid.
    Box(modifier = Modifier.fillMaxWidth().height(spacerHeight))
}
