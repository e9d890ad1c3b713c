/*
 * Shows a full-screen editor for a set of reference images. It has a header with a close button, a
 * three-column grid of removable thumbnails followed by an add tile, and a footer with a hint and
 * a confirm button. The screen keeps no list state of its own. The caller owns both lists and the
 * limit, and receives every edit through the callbacks: removals by image id, and additions as a
 * bare request with no data. Comparing the current image ids with the starting ones decides both
 * the confirm button's label and whether it calls regenerate or back.
 */
package loxs

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem

import analytics.rememberPageTracker

import app.util2.StringResources
import app.toast.ToastUtils2

import app.wellevex.getDownloadModel

import app.compose2.debounceClick
import app.compose2.debugTestTag

import kert.AppTheme

@Composable
internal fun ReferenceEditScreen(
    referenceImages: List<ReferenceImageItem>,
    initialImages: List<ReferenceImageItem>,
    count: Int,
    onRemoveImage: (String) -> Unit,
    onAddImages: () -> Unit,
    onRegenerate: () -> Unit,
    onBack: () -> Unit,
) {
    rememberPageTracker("custom_style_edit_ref", "custom_style")
    // System back goes to the same onBack as the close button. Either way the screen is left
    // without calling onRegenerate, even when the set has changed.
    BackHandler { onBack() }
    val context = LocalContext.current
    // Ids are compared as sets, so order and repeats are ignored. For example, initial [a, b]
    // against current [b, a] gives changed = false, while current [a] or [a, b, c] gives true. The
    // value is recomputed on each recomposition, so it follows the caller's latest list.
    val currentIds = referenceImages.map { it.id }.toSet()
    val initialIds = initialImages.map { it.id }.toSet()
    val changed = currentIds != initialIds
    // Status bar padding keeps the 44dp header below the status bar. The grid's weight lets the
    // footer keep its own height at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(44.dp)) {
            Box(modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp)) {
                // The shadow comes before the clip in the chain, so the shadow is drawn outside
                // the clipped 36dp circle instead of being cut away by it.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .shadow(
                            8.dp,
                            CircleShape,
                            ambientColor = AppTheme.colors.shadow.copy(alpha = 0.08f),
                        )
                        .clip(CircleShape)
                        .background(AppTheme.colors.surface)
                        .debugTestTag("custom_style_reference_edit_close_button")
                        .debounceClick { onBack() },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(com.callelor.moment.common.R.drawable.common_icon_close),
                        contentDescription = "返回",
                        modifier = Modifier.size(20.dp),
                        tint = AppTheme.colors.onSurface,
                    )
                }
            }
            Text(
                text = stringResource(com.callelor.moment.home.R.string.home_ai_edit_ref_image),
                modifier = Modifier.align(Alignment.Center),
                color = AppTheme.colors.onSurface,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // weight(1f) gives the grid only the height left after the header, spacer and footer, and
        // the grid scrolls within it. The 1dp spacing draws thin gaps between the square cells.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            // Keying cells by item.id keeps each cell tied to the same image when an earlier one
            // is removed. The lazy grid rejects two items with the same key. Removal reports the
            // id rather than the index, so the caller deletes by identity.
            itemsIndexed(
                items = referenceImages,
                key = { _, item -> item.id },
            ) { index, item ->
                ReferenceImageGridItem(
                    item = item,
                    index = index,
                    selected = referenceImages.size > 1,
                    onClick = { onRemoveImage(item.id) },
                )
            }
            // The limit is read during composition and captured by the click lambda. For example,
            // with count 3 and three images, tapping shows the limit toast and the tile turns the
            // accent color. With two images, it calls onAddImages. The tile is always shown and
            // always clickable, and only its outcome changes.
            val limitReached = referenceImages.size >= count
            item(key = "add") {
                Box(
                    modifier = Modifier
                        .debugTestTag("custom_style_gen_add_ref_button")
                        .aspectRatio(1f)
                        .background(AppTheme.colors.surfaceVariant)
                        .debounceClick {
                            // At or past the limit, only the toast appears. The caller never
                            // learns of the tap.
                            if (limitReached) {
                                ToastUtils2.shortToast(
                                    StringResources.getString(com.callelor.moment.home.R.string.home_style_ref_limit)
                                )
                            } else {
                                onAddImages()
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            painter = painterResource(com.callelor.moment.home.R.drawable.icon_ai_creator_add_role),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = if (limitReached) AppTheme.colors.accent else AppTheme.colors.onSurface,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = stringResource(com.callelor.moment.home.R.string.home_ai_add_ref_image),
                            color = if (limitReached) AppTheme.colors.accent else AppTheme.colors.secondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                }
            }
        }
        // The navigation bar inset is applied after the fixed padding, so the footer content sits
        // above the navigation bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .windowInsetsPadding(WindowInsets.navigationBars),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The hint string is formatted with count as its argument, so it shows the same limit
            // that the add tile enforces.
            Text(
                text = stringResource(com.callelor.moment.home.R.string.home_style_multi_ref_hint, count),
                color = AppTheme.colors.secondary,
                fontSize = 13.sp,
            )
            Box(
                modifier = Modifier
                    .debugTestTag("custom_style_reference_edit_confirm_button")
                    .height(48.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(AppTheme.colors.onSurface)
                    .debounceClick {
                        // The action matches the label set below. An unchanged set finishes with
                        // back, and a changed set asks the caller to regenerate. For example,
                        // removing one image and then adding back the same id counts as unchanged.
                        if (changed) onRegenerate() else onBack()
                    }
                    .padding(horizontal = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(
                        if (changed) com.callelor.moment.home.R.string.home_ai_regenerate_confirm_text
                        else com.callelor.moment.home.R.string.home_ai_done,
                    ),
                    color = AppTheme.colors.surface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                )
            }
        }
    }
}

/**
 * Draws one square grid cell: a cropped thumbnail of the image's download model with a round
 * remove button in its top-right corner. Index only makes each test tag unique. Tapping the remove
 * button runs onClick, which the grid wires to removal by id.
 */
@Composable
private fun ReferenceImageGridItem(
    item: ReferenceImageItem,
    index: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // aspectRatio(1f) makes each cell as tall as its grid column is wide. ContentScale.Crop then
    // fills the square without letterboxing.
    Box(modifier = Modifier.aspectRatio(1f)) {
        AsyncImage(
            model = item.imageData.getDownloadModel(),
            contentDescription = null,
            modifier = Modifier
                .debugTestTag("custom_style_gen_ref_thumbnail_$index")
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // 删除按钮
        Box(
            modifier = Modifier
                .padding(top = 8.dp, end = 8.dp)
                .align(Alignment.TopEnd)
                .background(AppTheme.colors.overlay, CircleShape)
                .padding(4.5.dp)
                .debugTestTag("custom_style_reference_remove_button_$index")
                .debounceClick { onClick() },
        ) {
            // Padding before the background sets the circle 8dp in from the corner. Padding after
            // it widens the circle around the 16dp icon, so the circle is 16 + 2 × 4.5 = 25dp
            // across.
            Icon(
                painter = painterResource(com.callelor.moment.home.R.drawable.icon_story_delete_black),
                contentDescription = "删除",
                modifier = Modifier.size(16.dp),
                tint = AppTheme.colors.icon,
            )
        }
    }
}
