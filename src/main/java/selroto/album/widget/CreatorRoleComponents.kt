/*
 * Draws square grid cells for choosing characters: a placeholder cell that prompts creating a
 * role, and a cell showing one character's cover, a selection badge and a one-line description.
 * Both cells use a 1:1 aspect ratio, take their colors from AppTheme, and put a bottom caption box
 * with the same minimum height and padding. In the character cell the whole tile calls onClick and
 * a top-right circle calls onSelectClick. Selection order is not stored here: the caller passes it
 * in as rank and redraws the cell when it changes.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme

@Composable
fun CreatorRoleEmptyContent(
    modifier: Modifier = Modifier,
    testTag: String = "story_create_character_button"
) {
    val colors = AppTheme.colors
    // fillMaxWidth comes before aspectRatio(1f), so the height is taken from the width and the
    // tile stays square at any column width.
    Box(
        modifier = modifier
            .debugTestTag(testTag)
            .fillMaxWidth()
            .background(colors.emptyBackground)
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            colorFilter = tint(colors.contentColor)
        )
        // This caption box has the same min height and padding as the description strip in
        // CreatorRoleImageItem, so placeholder and character tiles line up in one grid.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(min = 38.dp)
                .padding(
                    start = 10.dp,
                    top = 10.dp,
                    end = 10.dp,
                    bottom = 6.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(HomeStringIds.home_creator_role_create),
                color = colors.contentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
        }
    }
}

/**
 * rank is a zero-based position in the selection, or null when the character is not selected.
 * Clicks are enabled only when selectable is true and available is exactly true, so a null or
 * false available shows the tile but ignores both taps.
 */
@Composable
fun CreatorRoleImageItem(
    modifier: Modifier = Modifier,
    characterItem: CharacterItem,
    onClick: () -> Unit,
    onSelectClick: () -> Unit,
    rank: Int?,
    selectable: Boolean = true
) {
    val colors = AppTheme.colors
    val coverImageUrl = characterItem.coverImageUrl.orEmpty()
    // A blank or null description becomes null. That leaves the image with no content description
    // and the caption empty.
    val description = characterItem.characterDesc?.takeIf { it.isNotBlank() }
    // A null or blank id falls back to "unknown", so such cells get the tag
    // story_character_cell_unknown and can share a tag.
    val characterId = characterItem.characterId.orEmpty().ifBlank { "unknown" }
    Box(
        modifier = modifier
            .debugTestTag("story_character_cell_$characterId")
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(colors.cellBackground)
            .debounceClick(enabled = selectable && characterItem.available == true, onClick = { onClick() }),
        contentAlignment = Alignment.TopStart
    ) {
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(coverImageUrl),
            contentDescription = description,
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
            modifier = Modifier.fillMaxSize()
        )
        // The click is attached before the 8dp padding, so the tap target is the full 40dp while
        // the drawn circle is 24dp.
        Box(
            modifier = Modifier
                .debugTestTag("story_character_select_button_$characterId")
                .align(Alignment.TopEnd)
                .size(40.dp)
                .debounceClick(
                    enabled = selectable && characterItem.available == true,
                    onClick = { onSelectClick() }
                )
                .padding(8.dp)
                .then(
                    if (rank != null) {
                        // A selected character gets a filled, shadowed circle; an unselected one
                        // gets an outlined empty circle.
                        Modifier
                            .commonShadow()
                            .background(colors.selectedCircleBackground, CircleShape)
                    } else {
                        Modifier
                            .border(2.dp, colors.subtleColor, CircleShape)
                            .background(colors.unselectedCircleBackground, CircleShape)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            if (rank != null) {
                // The badge shows a one-based number: rank 0 shows "1" and rank 9 shows "10". The
                // step-based auto size shrinks from 13sp toward 6sp so longer numbers fit on one
                // line inside the 24dp circle.
                Text(
                    text = (rank + 1).toString(),
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.subtleColor,
                    autoSize = TextAutoSize.StepBased(6.sp, 13.sp),
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
        // The vertical gradient behind the caption keeps the text readable over the cover image.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(min = 38.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            colors.gradientStart,
                            colors.gradientEnd
                        )
                    )
                )
                .padding(
                    start = 10.dp,
                    top = 10.dp,
                    end = 10.dp,
                    bottom = 6.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            // Long descriptions are cut to one line with an ellipsis so every tile keeps the same
            // layout.
            Text(
                text = description.orEmpty(),
                color = colors.subtleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
