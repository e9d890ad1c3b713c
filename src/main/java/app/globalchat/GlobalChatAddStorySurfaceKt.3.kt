package app.globalchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.data.ImageData
import compose.widget.LoadingIcon
import kotlin.math.roundToInt

private fun toggleBigPicByTap(
    themes: State<List<ImageData>>,
    isOwner: State<Boolean>,
    dismissPanel: () -> Unit,
    isInputInFocus: State<Boolean>,
    setCurrentIndex: (Int) -> Unit,
    setIfChatDetail: (Int) -> Unit,
    index: Int
) {
    val currentThemes = themes.value
    // Non-owners only close the panel; the index and detail status are left untouched.
    if (!isOwner.value) {
        dismissPanel()
        return
    }
    // Focus is read before dismissPanel runs, so the status passed on reflects the state at the
    // moment of the tap: 1 if input was focused, 0 otherwise.
    val status = if (isInputInFocus.value) {
        1
    } else {
        0
    }
    dismissPanel()
    // Clamps the tap index into the theme list, so index 5 with three themes selects 2.
    setCurrentIndex(index.coerceIn(0, currentThemes.lastIndex))
    setIfChatDetail(status)
}

@Composable
private fun GlobalChatBaseImageUploadOverlay(
    boxScope: BoxScope,
    uploadUiState: ImageUploadUiState?,
    mediaCornerRadius: Dp,
    onRetry: () -> Unit
) {
    // Nothing is drawn when there is no upload state.
    if (uploadUiState == null) {
        return
    }
    val uploadState = uploadUiState.status
    // The surface background covers the media beneath it while an upload is pending or has failed.
    val modifier = Modifier.fillMaxSize()
        .clip(RoundedCornerShape(mediaCornerRadius))
        .background(AppTheme.colors.surface)
        .then(
            // Only a failed upload can be tapped to retry
            if (uploadState == UploadState.FAILED) {
                Modifier.debugTestTag("story_input_base_image_retry_button")
                    .debounceClick(onClick = { onRetry() })
            } else {
                Modifier
            }
        )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        when (uploadState) {
            UploadState.UPLOADING -> {
                LoadingIcon(
                    color = AppTheme.colors.renderOwnerContent,
                    size = 24.dp
                )
            }

            UploadState.FAILED -> {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(HomeDrawableIds.home_icon_upload_photo_warning),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = stringResource(HomeStringIds.home_global_chat_base_image_upload_retry),
                        color = AppTheme.colors.renderOwnerContent,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable
private fun GlobalChatImageAddStoryBottomLayout(
    drawerMaxHeightPx: Float,
    modifier: Modifier = Modifier,
    backgroundContent: @Composable BoxScope.() -> Unit,
    controlsContent: @Composable () -> Unit
) {
    SubcomposeLayout(modifier = modifier) { constraints ->
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        val controlsPlaceables = subcompose(SubcomposeSlots.Controls) {
            controlsContent()
        }.map { it.measure(constraints.copy(minWidth = maxWidth, maxWidth = maxWidth, minHeight = 0)) }
        // The tallest control sets the bottom offset; with no controls it is 0 and they sit flush
        // at the bottom.
        val controlsHeight = controlsPlaceables.maxOfOrNull { it.height } ?: 0
        // Rounds and clamps the drawer height to 0..maxHeight, e.g. 812.6px with maxHeight 700
        // becomes 700, and -3 becomes 0.
        val fixedDrawerHeight = drawerMaxHeightPx
            .roundToInt()
            .coerceAtLeast(0)
            .coerceAtMost(maxHeight)
        val drawerPlaceables = subcompose(SubcomposeSlots.Background) {
            Box(
                modifier = Modifier.fillMaxSize()
                    .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                    .background(AppTheme.colors.surfaceVariant),
                contentAlignment = Alignment.TopStart
            ) {
                backgroundContent()
            }
        }.map { it.measure(Constraints.fixed(maxWidth, fixedDrawerHeight)) }
        // Drawer and controls are both aligned to the bottom edge
        layout(maxWidth, maxHeight) {
            drawerPlaceables.forEach { placeable ->
                placeable.place(0, maxHeight - fixedDrawerHeight)
            }
            // Controls are placed after the drawer, so they draw above it.
            controlsPlaceables.forEach { placeable ->
                placeable.place(0, maxHeight - controlsHeight)
            }
        }
    }
}
