/*
 * Shows a full-screen album picker. Selection, submit state and display options come from
 * AlbumPickerViewModel, and the folder list, image list and paging come from the loader it exposes
 * as viewModelScopeLauncher. The screen collects the state flows of both and sends every user
 * action back to them: folder chips call selectFolder, grid cells and a saved camera photo call
 * toggleImageSelection, confirm calls confirmSelection, and close and back call deliverResult. On
 * entry, the view model is initialised before folders are loaded, and scrolling near the end of
 * the grid asks the loader for the next page.
 */
package mfis

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.gallery.MediaStoreFile
import app.navigation2.AlbumPickerKey
import app.state.model.AlbumPickerInitParam
import coil3.compose.AsyncImage
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType

/**
 * Besides setting the grid width, this also sets the paging threshold further down: two rows,
 * which is 8 cells before the end.
 */
private const val GRID_COLUMNS = 4

/**
 * The selection is later matched by file path, so path here must be the same file.path that the
 * grid cells compare against.
 */
private fun MediaStoreFile.toImageData(): ImageData =
    ImageData(type = ImageType.TYPE_ALBUM, originalData = uri, path = file.path)

/**
 * Album picker: folder row, image grid (camera cell first when enabled) and a confirm bar.
 * Back and close go through deliverResult, which calls onCancel when nothing was delivered.
 */
@Composable
fun AlbumPickerScreen(
    key: AlbumPickerKey,
    initParam: AlbumPickerInitParam,
    onNavigateBack: () -> Unit,
) {
    // Keyed by the key's instanceId, so each picker entry with its own instanceId gets a separate
    // view model and a separate selection.
    val viewModel: AlbumPickerViewModel = viewModel(key = key.instanceId)
    val context = LocalContext.current
    val dataManager = viewModel.viewModelScopeLauncher
    val uiState by viewModel.uiState.collectAsState()
    val dataState by dataManager.uiState.collectAsState()
    val folders by dataManager.folders.collectAsState()
    val selectedFolder by dataManager.selectedFolder.collectAsState()

    // The effect is keyed on viewModel and initParam, so it runs again only when one of those
    // instances changes.
    LaunchedEffect(viewModel, initParam) {
        // A retained view model (e.g. after rotation) keeps its selection.
        if (viewModel.pickerConfig !== initParam) viewModel.initialize(initParam, key, onNavigateBack)
        // dataState holds the value it had when the effect started; if images are already present,
        // for example in a retained view model, folders are not reloaded.
        if (dataState.images.isEmpty()) dataManager.reloadFolders(context)
    }
    // Back is intercepted so it takes the same path as the close button instead of leaving the
    // screen directly.
    BackHandler { viewModel.deliverResult() }

    // TakePicture only reports whether the photo was saved, so the target file and uri are read
    // back from the view model.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = viewModel.tempImageFile
        // A cancelled capture, or a missing temp file, adds nothing to the selection.
        if (saved && file != null) {
            val photo = ImageData(type = ImageType.TYPE_ALBUM, originalData = viewModel.imageUri, path = file.path)
            viewModel.toggleImageSelection(photo)
            // With cameraReturnPhotoDirectly set, the new photo is confirmed right after it is
            // added, so the rest of the selection goes with it.
            if (initParam.cameraReturnPhotoDirectly) viewModel.confirmSelection()
        }
    }
    // handleAlbumCameraClick receives the application instance, not the composition's context,
    // along with the launcher it starts.
    val openCamera = { viewModel.handleAlbumCameraClick(BaseApplication.getInstance(), cameraLauncher) }

    val gridState = rememberLazyGridState()
    // Asks for the next page once the last visible cell nears the end of the list.
    LaunchedEffect(gridState, dataState.images.size) {
        // Reading layoutInfo inside snapshotFlow makes it emit each time the last visible index
        // changes, and 0 when nothing is visible. totalItemsCount includes the camera cell: with
        // 40 images plus the camera cell it is 41, so loadMore fires once index 33 is visible.
        // Because the effect restarts whenever the image count changes, the position is checked
        // again straight away, so a short page that still leaves the end visible asks for another
        // page.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect { last -> if (last >= gridState.layoutInfo.totalItemsCount - GRID_COLUMNS * 2) dataManager.loadMore() }
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            IconButton(onClick = { viewModel.deliverResult() }) {
                Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
            }
            Text(
                text = selectedFolder?.name ?: stringResource(R.string.home_album_all_photos),
                color = Color.White,
            )
            // Enabled only while at least one image is selected and no submit is running, so
            // confirm cannot be sent again during a submit.
            TextButton(
                onClick = { viewModel.confirmSelection() },
                enabled = uiState.selectImageList.isNotEmpty() && !uiState.isSubmitting,
            ) {
                val count = uiState.selectImageList.size
                val label = stringResource(CommonR.string.common_confirm)
                // In multi-select mode with 3 of 9 picked, the text is the confirm label followed
                // by "(3/9)"; otherwise the label alone is shown.
                Text(if (uiState.useMutiSelectMode && count > 0) "$label ($count/${uiState.maxSelectCount})" else label)
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The all-photos chip always comes first and is selected when no folder is chosen;
            // tapping it passes null.
            item {
                FolderChip(stringResource(R.string.home_album_all_photos), selectedFolder == null) {
                    dataManager.selectFolder(context, null)
                }
            }
            // Chips are keyed and marked as selected by bucketId, so a reloaded folder list keeps
            // the selected chip even when the folder objects are new.
            items(folders, key = { it.bucketId }) { folder ->
                FolderChip("${folder.name} (${folder.imageCount})", selectedFolder?.bucketId == folder.bucketId) {
                    dataManager.selectFolder(context, folder)
                }
            }
        }
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(GRID_COLUMNS),
                state = gridState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(2.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // When shown, the camera cell takes grid index 0 and moves every image cell along
                // by one.
                if (uiState.showCamera) {
                    item(key = "camera") {
                        Box(
                            modifier = Modifier.aspectRatio(1f).background(Color.DarkGray).clickable(onClick = openCamera),
                            contentAlignment = Alignment.Center,
                        ) { Text(stringResource(R.string.home_album_take_photo), color = Color.White) }
                    }
                }
                // index is the cell's position in selection order, or -1 when the image is not
                // selected; matching is by path and not by id.
                itemsIndexed(dataState.images, key = { _, file -> file.id }) { _, file ->
                    val index = uiState.selectImageList.indexOfFirst { it.path == file.file.path }
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .clickable { viewModel.toggleImageSelection(file.toImageData()) }
                            .then(if (index >= 0) Modifier.border(2.dp, Color.White) else Modifier),
                    ) {
                        AsyncImage(
                            model = file.uri,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                        )
                        // The number is 1-based, so the third image picked shows 3.
                        if (index >= 0 && uiState.useMutiSelectMode) {
                            Text(
                                text = "${index + 1}",
                                color = Color.White,
                                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp),
                            )
                        }
                    }
                }
            }
            when {
                // A spinner over the grid takes precedence over the empty message, so an empty
                // grid during the first load shows only the spinner.
                dataState.isLoading || uiState.isSubmitting ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                dataState.images.isEmpty() ->
                    Text(
                        stringResource(R.string.home_album_no_photos),
                        color = Color.White,
                        modifier = Modifier.align(Alignment.Center),
                    )
            }
        }
    }
}

/**
 * A selected chip is inverted to black on white. Background and clickable come before padding, so
 * the padded area is both tinted and tappable.
 */
@Composable
private fun FolderChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = label,
        color = if (selected) Color.Black else Color.White,
        modifier = Modifier
            .background(if (selected) Color.White else Color.DarkGray)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}
