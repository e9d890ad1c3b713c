/*
 * Renders one draft as a tappable 9:16 card. The card shows a cover image or a generated gradient
 * text bitmap, an optional red dot, a bottom gradient strip with a status label, and a more
 * button. Three remembered state values drive the overflow flow. The more button records its root
 * position and sets showMenu, the menu's long click swaps showMenu for showDelete, and the confirm
 * dialog clears showDelete before calling onDraftDeleteConfirm. The menu and dialog are emitted
 * after the card's Box, outside its padding and clip.
 */
package app.draft.widget

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.hasGeneratedDraftResult
import com.callelor.moment.common.bean.user.isInGenerationQueue
import com.callelor.moment.common.bean.user.isNeedUnlock
import com.callelor.moment.common.bean.user.resolveCoverImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.deeplink.createGradientTextBitmap
import app.shadow.TextShadowStyle
import app.sticker.StatusIcon
import compose.widget.RedDot
import kert.AppTheme
import laro.BuildInfo

@Composable
fun DraftCard(modifier: Modifier = Modifier,draftItem: DraftItem,onCardClick: () -> Unit,onDraftDeleteConfirm: () -> Unit) {

    // showMenu and showDelete toggle the overflow menu and the delete confirmation; remember keeps
    // them across recompositions, and the menu's long-click path hands over from one to the other.
    var showMenu by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }
    // Position of the more button in root coordinates, in pixels; it is refreshed on each layout
    // pass and converted to dp only when the menu is shown.
    var menuPosition by remember { mutableStateOf(Offset.Zero) }
    val density = LocalDensity.current

    Box(
        modifier = modifier.debugTestTag( "drafts_cell").padding(4.dp)
            .clip(RoundedCornerShape(8.dp)).fillMaxWidth().debounceClick(onClick = {onCardClick()}),
        contentAlignment = Alignment.TopStart
    ) {
        val cover = resolveCoverImage(draftItem)
        val coverUrl = cover?.url
        val themeColor = cover?.themeColor
        // Crop applies only when the cover exists and its crop flag is true; a missing cover or
        // null flag falls back to Fit below.
        val cropEnabled = cover?.crop == true
        // Null when there is no cover or the cover has no url; that null is what selects the
        // generated bitmap fallback.
        val imageUrl = coverUrl?.let { OssUrlUtils.toDownloadUrl(it) }
        val colors = AppTheme.colors
        val bkgColor1 = colors.gradientStart
        val bkgColor2 = colors.gradientEnd
        val txtColor = colors.textPrimary
        val creatorCharacterStory = stringResource(R.string.home_creator_character_story)
        // Keyed on every input of the bitmap, so it is rebuilt only when imageUrl, the draft text,
        // the theme colors or the fallback string change. Example: a draft with no cover and
        // initialData text "  " counts as blank, so the bitmap shows the
        // home_creator_character_story string instead.
        val gradientBitmap: Bitmap? = remember(
            imageUrl,
            draftItem.initialData?.text,
            bkgColor1,
            bkgColor2,
            txtColor,
            creatorCharacterStory
        ) {
            if (imageUrl == null) {
                createGradientTextBitmap(
                    text = draftItem.initialData?.text?.takeIf { it.isNotBlank() }
                        ?: creatorCharacterStory,
                    gradientStart = bkgColor1,
                    gradientEnd = bkgColor2,
                    textColor = txtColor,
                )
            } else {
                // With an image URL the bitmap is skipped, and AsyncImage loads the URL instead.
                null
            }
        }
        // The model is the URL when present, otherwise the generated bitmap. themeColor is parsed
        // for the background with gray passed as the fallback, and that background shows wherever
        // Fit leaves the 9:16 box uncovered.
        AsyncImage(
            model = imageUrl ?: gradientBitmap,
            contentDescription = draftItem.projectId,
            modifier = Modifier.fillMaxWidth().aspectRatio(9f / 16f)
                .background(Color(BuildInfo.parseColor(themeColor, Color.Gray.toArgb()))),
            contentScale = if (cropEnabled) ContentScale.Crop else ContentScale.Fit
        )
        // Red dot in top right corner (only for read=false + draftStatus 4/5)
        if (!draftItem.read && (draftItem.draftStatus == 4 || draftItem.draftStatus == 5)) {
            RedDot(
                modifier = Modifier.padding(top = 12.dp, end = 12.dp).align(Alignment.TopEnd),
                count = 1
            )
        }
        // bottom text overlay
        Box(
            modifier = Modifier.height(60.dp).fillMaxWidth().align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(colors.transparent,colors.black45))),contentAlignment = Alignment.TopStart
        ) {
            Box(
                Modifier.padding(horizontal = 8.dp).fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Branch order matters, and only the first match is drawn. The queue check wins
                // over every status, and status 3 or any positive redrawingCount shows the
                // generating label even when draftStatus is 4 or 5. Any other status shows no
                // label, while the more button below is always drawn.
                when {
                    // Queuing - draft is in the generation queue
                    draftItem.isInGenerationQueue() -> {
                        Text(
                            text = stringResource(R.string.home_draft_status_queuing),
                            modifier = Modifier.debugTestTag("profile_draft_status_label").align(Alignment.BottomStart),
                            color = colors.white,
                            style = TextShadowStyle(),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                    // Generating - draft is generating (styled like queuing)
                    draftItem.draftStatus == 3 || draftItem.redrawingCount > 0 -> {
                        Text(
                            text = stringResource(R.string.home_draft_status_generating),
                            modifier = Modifier.debugTestTag("profile_draft_status_label").align(Alignment.BottomStart),
                            color = colors.white,
                            style = TextShadowStyle(),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                    draftItem.draftStatus == 4 -> {
                        val hasResult = draftItem.hasGeneratedDraftResult()
                        val isLocked = draftItem.isNeedUnlock()
                        // First match wins. A draft with no generated result shows failed
                        // regardless of read or lock state. An unread result shows done or
                        // done_locked, and a read, locked result shows locked. A read, unlocked
                        // result shows no label.
                        when {
                            !hasResult -> StatusIcon(
                                modifier = Modifier.debugTestTag("profile_draft_status_label").align(Alignment.BottomStart),
                                iconRes = 0,
                                des = stringResource(R.string.home_draft_status_failed)
                            )
                            !draftItem.read -> StatusIcon(
                                modifier = Modifier.debugTestTag("profile_draft_status_label").align(Alignment.BottomStart),
                                iconRes = 0,
                                des = if (isLocked) stringResource(R.string.home_draft_status_done_locked) else stringResource(R.string.home_draft_status_done)
                            )
                            isLocked -> StatusIcon(
                                modifier = Modifier.debugTestTag("profile_draft_status_label").align(Alignment.BottomStart),
                                iconRes = 0,
                                des = stringResource(R.string.home_draft_status_locked)
                            )
                        }
                    }
                    // Reached only for status 5 when the draft is neither queued nor redrawing; it
                    // shows the pending label.
                    draftItem.draftStatus == 5 -> StatusIcon(
                        modifier = Modifier.debugTestTag("profile_draft_status_label").align(Alignment.BottomStart),
                        iconRes = 0,
                        des = stringResource(R.string.home_draft_status_pending)
                    )
                }
                // The more button sits at CenterEnd of the same inner Box as the label, so it
                // shares the bottom row with the status text.
                Image(
                    painter = painterResource(R.drawable.icon_story_more),
                    contentDescription = null,
                    modifier = Modifier.debugTestTag("draft_more_button").align(Alignment.CenterEnd).size(20.dp)
                        .onGloballyPositioned { coords -> menuPosition = coords.positionInRoot() }.debounceClick(onClick = { showMenu = true })
                )
            }
        }
    }
    if (showMenu) {
        // Converts the stored pixel position to dp with the current density. For example, at
        // density 2.0 a button at (300, 800) px gives an offset of (150, 400) dp.
        val menuOffset = with(density) { DpOffset(menuPosition.x.toDp(), menuPosition.y.toDp()) }
        // A plain click only closes the menu; a long click closes it and opens the confirm dialog.
        DraftDeleteMenu(
            offset = menuOffset,
            onClick = { showMenu = false },
            onLongClick = { showMenu = false; showDelete = true }
        )
    }
    if (showDelete) {
        // Dismiss and cancel only hide the dialog. onDelete clears showDelete first and then calls
        // onDraftDeleteConfirm, so the flag is already cleared when the callback runs.
        DraftDeleteConfirmDialog(draftItem.projectId, onDismiss = { showDelete = false }, onDelete = { showDelete = false; onDraftDeleteConfirm() }, onCancel = { showDelete = false })
    }
}

@Preview
@Composable
fun DraftCardPreview() {
    // Builds a minimal DraftItem with no-op callbacks; queuePosition is set by name while the
    // other fields are positional.
    val item = DraftItem("", null, null, 0, 0, 0, queuePosition = 0)
    DraftCard(draftItem=item, onCardClick = {}, onDraftDeleteConfirm = {})
}
