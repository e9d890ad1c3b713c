/*
 * Renders a compact grid of style items: up to two rows of four equal-width cells, then a
 * full-width button that opens the whole style list. QuateVikGridPanel splits the incoming list by
 * position into a first row, a second row of up to four, and up to two further items whose icons
 * preview inside that button. Collapsed mode only takes effect when an add callback is given. In
 * that mode the first row gives its first slot to AddStyleCell and shows three items, so the grid
 * holds seven items instead of eight. QuateVikGridRow pads each row with empty square cells, so
 * cells keep the same width when a row is short.
 */
package quatevik.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R
import lacp.LogUtils
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import kert.AppTheme

/**
 * Square add tile with a label underneath, used as the leading cell of the first row in collapsed
 * mode; onClick passes through debounceClick and only fires while enabled is true.
 */
@Composable
fun AddStyleCell(
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Clip comes before background and the click modifier, so the surface colour is drawn inside
    // the 12dp rounded shape; the shadow is applied before the clip.
    Column(
        modifier = Modifier
            .debugTestTag("all_style_add_custom_style_button")
            .border(2.dp, Color.Transparent)
            .padding(5.dp)
            .commonShadow(
                radius = 12.dp,
                color = AppTheme.colors.shadowColor.copy(alpha = 0.08f),
                offset = 2.dp,
                blur = 8.dp,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(color = AppTheme.colors.surface)
            .debounceClick(
                enabled = enabled,
                onClick = { onClick() },
            )
    , verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // aspectRatio(1f) makes the icon area as tall as the cell is wide, which lines this tile
        // up with neighbouring square cells; only its top corners are rounded, because the label
        // sits below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(AppTheme.colors.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.icon_ai_creator_add_role),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppTheme.colors.primary,
            )
        }

        // Capped at one line with an ellipsis, so a long translation cannot make this cell taller
        // than the item cells in the same row.
        Text(
            text = stringResource(R.string.home_style_create_action),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Pill button that opens the full list; list holds image paths for a small preview stack, and only
 * the first two entries are ever read.
 */
@Composable
private fun AllStylesButton(
    enabled: Boolean = true,
    list: List<String> = emptyList(),
    onClick: () -> Unit,
) {
    // The height is fixed at 56dp and the corner radius is 28dp, half of that height, so the ends
    // are fully round.
    Box(
        modifier = Modifier
            .debugTestTag("story_all_art_styles_button")
            .fillMaxWidth()
            .height(56.dp)
            .background(AppTheme.colors.accent, RoundedCornerShape(28.dp))
            .debounceClick(
                enabled = enabled,
                onClick = { onClick() },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Avatar stack
            if (list.isNotEmpty()) {
                // With an empty list, the stock style icon is shown instead, so list[0] is only
                // read when at least one entry exists.
                val count = list.size
                // Example: with two or more paths the box is 40dp wide and holds two 25dp images
                // at opposite ends, which overlap by 10dp; with one path it is 28dp wide and holds
                // a single centred 22dp image.
                val stackW = if (count > 1) 40.dp else 28.dp  // 单张时紧凑，多张时展开
                Box(
                    modifier = Modifier
                        .size(width = stackW, height = 32.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Entries after index 1 are ignored; list[1] is read only when count is
                    // greater than 1.
                    if (count > 1) {
                        // 右侧图（先画，在底层）
                        AsyncImage(
                            model = toDownloadUrl(list[1]),
                            contentDescription = null,
                            modifier = Modifier
                                .size(25.dp)
                                .align(Alignment.CenterEnd)
                                .graphicsLayer {
                                    // This image is tilted 10 degrees clockwise and drawn first,
                                    // so the left image drawn after it covers the overlap.
                                    rotationZ = 10f
                                }
                                .commonShadow(radius = 7.dp, offset = 1.dp, blur = 4.dp)
                                .border(1.5.dp, AppTheme.colors.surface, RoundedCornerShape(7.dp))
                                .clip(RoundedCornerShape(7.dp))
                                .background(AppTheme.colors.surface),
                            contentScale = ContentScale.Crop,
                        )
                        // 左侧图（后画，在顶层）
                        AsyncImage(
                            model = toDownloadUrl(list[0]),
                            contentDescription = null,
                            modifier = Modifier
                                .size(25.dp)
                                .align(Alignment.CenterStart)
                                .graphicsLayer {
                                    // A small counter-clockwise tilt makes the two images fan
                                    // apart.
                                    rotationZ = -5f
                                }
                                .commonShadow(radius = 7.dp, offset = 1.dp, blur = 4.dp)
                                .border(1.5.dp, AppTheme.colors.surface, RoundedCornerShape(7.dp))
                                .clip(RoundedCornerShape(7.dp))
                                .background(AppTheme.colors.surface),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        // 单张图
                        AsyncImage(
                            model = toDownloadUrl(list[0]),
                            contentDescription = null,
                            modifier = Modifier
                                .size(22.dp)
                                .align(Alignment.Center)
                                .commonShadow(radius = 7.dp, offset = 1.dp, blur = 4.dp)
                                .border(1.5.dp, AppTheme.colors.surface, RoundedCornerShape(6.dp))
                                .clip(RoundedCornerShape(6.dp))
                                .background(AppTheme.colors.surface),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            } else {
                // Fallback when no preview paths were given.
                Icon(
                    painter = painterResource(R.drawable.home_icon_style),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.colors.primary,
                )
            }
            // The label always follows the preview, with 4dp spacing from the Row arrangement.
            Text(
                text = stringResource(R.string.home_ai_all_styles),
                color = AppTheme.colors.primary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                lineHeight = 22.sp,
            )
        }
    }
}

/**
 * Grid panel for style items. onFirstLoad and onLeadingContent are invoked from effects, not from
 * user input. Every optional callback is skipped when it is null.
 */
@Composable
fun QuateVikGridPanel(
    modifier: Modifier = Modifier,
    quateVikItems: List<QuateVikItem>,
    selectedStyleId: String?,
    enabled: Boolean = true,
    collapsed: Boolean = false,
    selectedIds: Set<String> = emptySet(),
    onStyleClick: (QuateVikItem) -> Unit,
    onMoreClick: () -> Unit,
    onFirstLoad: (() -> Unit)? = null,
    onAddClick: (() -> Unit)? = null,
    onEditClick: ((QuateVikItem) -> Unit)? = null,
    onLeadingContent: ((QuateVikItem, Int) -> Unit)? = null,
    onDraftClick: ((QuateVikItem) -> Unit)? = null,
    onDeleteClick: ((QuateVikItem) -> Unit)? = null,
) {
    // Collapsed mode needs both the flag and an add handler; with onAddClick null the panel always
    // lays out the full eight-item grid.
    val isCollapsed = collapsed && onAddClick != null
    // Keyed on isCollapsed, so onFirstLoad runs on first composition when the panel is expanded,
    // and again each time it switches from collapsed to expanded.
    LaunchedEffect(isCollapsed) {
        if (!isCollapsed) onFirstLoad?.invoke()
    }

    // Example: in collapsed mode with 10 items, the first row shows items 0 to 2 after the add
    // cell, the second row shows items 3 to 6, and items 7 and 8 feed the button preview.
    val maxItems = if (isCollapsed) 7 else 8
    // Only these items take part in the per-id callbacks below.
    val visibleItems = quateVikItems.take(maxItems)
    // Ids of visible items already handled; reset whenever the visible ids change.
    val loadedDraftIds = remember { mutableStateListOf<String>() }
    // A list of ids, possibly containing nulls; a different list of ids, or a new order, restarts
    // the clearing effect.
    val visibleDraftIds = visibleItems.map { it.style_id }
    // Clearing lets each id be reported again after the visible set changes, for example when an
    // item moves into view or the mode switches.
    LaunchedEffect(visibleDraftIds) { loadedDraftIds.clear() }
    // Walks the visible items in order. Items with a null style_id are skipped, and a duplicate id
    // triggers the callbacks only for its first occurrence.
    LaunchedEffect(visibleItems) {
        visibleItems.forEachIndexed { index, item ->
            val styleId = item.style_id ?: return@forEachIndexed
            if (styleId !in loadedDraftIds) {
                // The id is recorded before the callbacks run, so recomposition triggered by those
                // callbacks does not report it again.
                loadedDraftIds.add(styleId)
                // index is the position within visibleItems, which matches the position in
                // quateVikItems because take keeps the order.
                onLeadingContent?.invoke(item, index)
                // For a draft item, onDeleteClick is invoked here automatically, in the same pass
                // and only once per id.
                if (item.isDraft) onDeleteClick?.invoke(item)
            }
        }
    }

    // The caller's modifier is applied first, and the panel's own width, padding and test tag are
    // added after it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .debugTestTag("story_art_style_collectionview"),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // In collapsed mode the add cell takes one of the four slots, so the first row holds three
        // items.
        val firstRowCount = if (isCollapsed) 3 else 4
        // Non-null only in collapsed mode; a non-null value makes QuateVikGridRow reserve its
        // first slot for it.
        val breathingLoadingCell: (@Composable () -> Unit)? = if (isCollapsed && onAddClick != null) {
            @Composable {
                AddStyleCell(enabled = enabled, onClick = onAddClick)
            }
        } else {
            null
        }

        // Takes the same items as the start of visibleItems.
        QuateVikGridRow(
            list = quateVikItems.take(maxItems).take(firstRowCount),
            selectedStyleId = selectedStyleId,
            enabled = enabled,
            selectedIds = selectedIds,
            onStyleClick = onStyleClick,
            onEditClick = onEditClick,
            onDraftClick = onDraftClick,
            leadingContent = breathingLoadingCell,
        )

        // The second row starts right after the first row's items and holds at most four, so it
        // always ends at maxItems: 3 + 4 = 7 when collapsed and 4 + 4 = 8 otherwise.
        val secondRowItems = quateVikItems.drop(firstRowCount).take(4)
        // With firstRowCount items or fewer, the second row is omitted entirely rather than drawn
        // as empty cells.
        if (secondRowItems.isNotEmpty()) {
            QuateVikGridRow(
                list = secondRowItems,
                selectedStyleId = selectedStyleId,
                enabled = enabled,
                selectedIds = selectedIds,
                onStyleClick = onStyleClick,
                onEditClick = onEditClick,
                onDraftClick = onDraftClick,
                leadingContent = null,
            )
        }

        // Up to two items just past the grid; items without a style_icon are dropped by
        // mapNotNull, so the preview may show fewer than two.
        val previewItems = quateVikItems.drop(maxItems).take(2)
        // The spacer adds to the Column's 2dp spacing above the button.
        Spacer(modifier = Modifier.height(4.dp))
        AllStylesButton(
            enabled = enabled,
            list = previewItems.mapNotNull { it.style_icon },
            onClick = onMoreClick,
        )
    }
}

/**
 * Lays out one row of exactly four equal-weight slots: an optional leading cell, up to totalSlots
 * items, then empty fillers.
 */
@Composable
private fun QuateVikGridRow(
    list: List<QuateVikItem>,
    selectedStyleId: String?,
    enabled: Boolean,
    selectedIds: Set<String> = emptySet(),
    onStyleClick: (QuateVikItem) -> Unit,
    onEditClick: ((QuateVikItem) -> Unit)? = null,
    onDraftClick: ((QuateVikItem) -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
) {
    // A leading cell uses one of the four slots, so only three items fit beside it.
    val totalSlots = if (leadingContent == null) 4 else 3
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The leading cell gets weight 1f like every item cell, so it has the same width.
        if (leadingContent != null) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                leadingContent()
            }
        }
        // Items past totalSlots are dropped silently, both from the debug log and from the layout.
        val textItems = list.take(totalSlots)
        // Logs each shown item as style_id=style_show_name on every recomposition.
        LogUtils.debug("QuateVikGridRow", "items: ${textItems.map { "${it.style_id}=${it.style_show_name}" }}")
        // key() ties each cell's composition to its id and display name, so a reordered or renamed
        // item does not reuse another cell's state.
        list.take(totalSlots).forEach { item ->
            key(item.style_id, item.style_show_name) {
                // A null style_id never counts as selected, even when selectedStyleId is also
                // null.
                val isSel = item.style_id != null && item.style_id == selectedStyleId
                // Only items with sourceType 1 get the Edit action; every other value gets none.
                val actionType = if (item.sourceType == 1) {
                    ItemAction.Edit
                } else {
                    ItemAction.None
                }
                // Equal weight gives each cell a quarter of the width, less the 2dp gaps.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Drafts and normal items share one click modifier but go to different
                    // callbacks.
                    QuateVikItemView(
                        modifier = Modifier.fillMaxSize().debounceClick(
                            enabled = enabled,
                            onClick = {
                                if (item.isDraft) {
                                    // When a draft is clicked and onDraftClick is null, nothing
                                    // happens.
                                    onDraftClick?.invoke(item)
                                } else {
                                    // Non-draft items always reach onStyleClick.
                                    onStyleClick(item)
                                }
                            },
                        ),
                        quateVikItem = item,
                        isSelected = isSel,
                        action = actionType,
                        onAction = if (actionType == ItemAction.Edit) {
                            { onEditClick?.invoke(item) }
                        } else {
                            // Without the Edit action, no onAction is passed, so the item view
                            // gets null.
                            null
                        },
                    )
                }
            }
        }

        // Counts the cells already placed; because items are capped at totalSlots, this value is
        // never above 4.
        val occupied = (if (leadingContent == null) 0 else 1) + list.take(totalSlots).size
        // Example: one item and no leading cell gives occupied = 1, so three fillers are added; a
        // full row adds none.
        repeat(4 - occupied) {
            // Fillers are square and share the same weight as the other cells, so cell sizes do
            // not change when a row is short.
            Box(modifier = Modifier.weight(1f).aspectRatio(1f))
        }
    }
}
