/*
 * Draws one role image in a lazy list as a 56dp rounded thumbnail inside a 62dp box. A tap runs
 * RoleLibraryClickAction opcode 0 to select that image's version. Clicks are disabled while the
 * panel is saving. A ring is drawn around the version whose url matches selectedUrl.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.compose2.debounceClick
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import kert.AppTheme

@Composable
fun LazyItemScope.RoleListItemContent(
    list: List<RoleImage>,
    uiState: RolePanelUiState,
    store: RoleLibraryStore,
    selectedUrl: String?,
    index: Int
) {
    // index must be a valid position in list, or this throws.
    val image = list[index]
    Box(modifier = Modifier.size(62.dp), contentAlignment = Alignment.Center) {
        // Keyed on the state, store and image, so recompositions reuse the same action until one
        // of these changes.
        val onClick = remember(uiState, store, image) {
            RoleLibraryClickAction(uiState, store, image, 0)
        }
        // The image is loaded from the download form of its url, cropped to fill the clipped
        // square.
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(image.url),
            contentDescription = null,
            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(16.dp))
                .debounceClick(enabled = !uiState.isSaving, onClick = onClick),
            contentScale = ContentScale.Crop
        )
        // Ring around the version that is currently selected
        if (selectedUrl != null && OssUrlUtils.removeOSSProcess(image.url) == selectedUrl) {
            // The ring matches the outer 62dp box, leaving a 3dp gap on each side of the 56dp
            // image, and its 18dp radius follows the image's 16dp corners. With a null selectedUrl
            // no ring is drawn.
            Box(
                Modifier.size(62.dp)
                    .border(2.dp, AppTheme.colors.primary, RoundedCornerShape(18.dp))
            )
        }
    }
}
