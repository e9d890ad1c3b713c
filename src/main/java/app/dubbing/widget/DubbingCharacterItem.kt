/*
 * Draws one row of a dubbing character list as a ConstraintLayout with a round 48dp avatar at the
 * start, the character name, a fixed-width trailing slot that shows a selected icon, and an
 * optional thin divider. The caller owns the selection state: it passes isSelected and a click
 * callback, and the row redraws only when those inputs change. The avatar shows a remote image
 * when one is set, and a tinted placeholder drawable otherwise.
 */
package app.dubbing.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil3.compose.AsyncImage
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import jwra.rememberOverlayIndication
import kert.AppTheme
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.HomeDrawableIds

@Composable
fun SelectCharacterItemView(
    testTag: String,
    character: DubbingCharacter,
    isSelected: Boolean,
    onItemClicked: () -> Unit,
    isLastItem: Boolean,
) {
    // Selected rows get the highlighted background. Unselected rows use the bare Modifier, so the
    // later then() adds nothing.
    val selectedItemModifier =
        if (isSelected) {
            Modifier.background(AppTheme.colors.selectedBackground)
        } else {
            Modifier
        }

    // Both values are remembered so the same interaction source and indication survive
    // recomposition. debounceClick sends press events into the source, and the indication draws
    // the overlay from them.
    val itemInteractionSource = remember { MutableInteractionSource() }
    val indication = rememberOverlayIndication()

    ConstraintLayout(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .debugTestTag(testTag)
                .then(selectedItemModifier)
                .debounceClick(
                    interactionSource = itemInteractionSource,
                    indication = indication,
                ) {
                    // The row never changes its own selection. The caller must update its state
                    // and recompose with a new isSelected for the background and icon to change.
                    onItemClicked()
                },
    ) {
        // Five references are created. bottomLine is placed only when isLastItem is true.
        val (avatar, name, extra, rightIcon, bottomLine) = createRefs()

        createHorizontalChain(name, extra, chainStyle = ChainStyle.Packed)

        Box(
            modifier =
                Modifier
                    .constrainAs(avatar) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }.size(48.dp)
                    .clip(CircleShape)
                    .background(AppTheme.colors.neutral),
            contentAlignment = Alignment.Center,
        ) {
            // A null, empty or whitespace-only avatar shows a placeholder. Because of the == true
            // check, a null isNarrator picks the character icon, not the narrator icon.
            if (character.avatar.isNullOrBlank()) {
                Image(
                    painter = painterResource(
                        if (character.isNarrator == true) {
                            HomeDrawableIds.home_icon_dubbing_empty
                        } else {
                            HomeDrawableIds.home_icon_dubbing_character
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = tint(AppTheme.colors.textPrimary)
                )
            } else {
                // A non-blank avatar is turned into a download URL and loaded with Coil, cropped
                // to fill the clipped circle. In BiasAlignment, -1 is the top edge and 0 is the
                // centre. So -0.76f keeps the image centred horizontally and moves the crop window
                // most of the way toward the top.
                AsyncImage(
                    model =
                        toDownloadUrl(character.avatar),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    alignment = BiasAlignment(0f, -0.76f),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        Box(
            modifier =
                Modifier
                    .constrainAs(rightIcon) {
                        // The slot is always 58dp wide with 10dp start padding, even when no icon
                        // is shown. This keeps the name's end constraint in the same place, so the
                        // name does not reflow when selection toggles. Linking both top and bottom
                        // centres the slot vertically.
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }.width(58.dp)
                    .padding(start = 10.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            if (isSelected) {
                Image(
                    painter = painterResource(
                        HomeDrawableIds.home_icon_music_selected
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
                )
            }
        }
        Row(
            modifier =
                Modifier
                    .constrainAs(name) {
                        start.linkTo(avatar.end)
                        end.linkTo(rightIcon.start)
                        top.linkTo(extra.top)
                        // preferredWrapContent sizes the name to its text but lets it shrink to
                        // the space between the avatar's end and the trailing slot's start.
                        width = Dimension.preferredWrapContent
                    },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A null name shows as empty text. weight(1f, fill = false) lets the Text shrink
            // inside the Row, so a long name is cut to one ellipsized line instead of running past
            // the row's width.
            Text(
                text = character.name ?: "",
                fontSize = 15.sp,
                modifier =
                    Modifier
                        .weight(1f, fill = false),
                fontWeight = FontWeight.W500,
                color = AppTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // The 0.5dp divider is drawn only when isLastItem is true. It spans the full row width and
        // is placed below the avatar.
        if (isLastItem) {
            Box(
                modifier =
                    Modifier
                        .constrainAs(bottomLine) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                            top.linkTo(avatar.bottom)
                            bottom.linkTo(parent.bottom)
                        }.height(0.5.dp)
                        .background(AppTheme.colors.neutral)
            )
        }
    }
}
