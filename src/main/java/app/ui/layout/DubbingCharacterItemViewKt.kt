/*
 * Draws one row of a dubbing-character list. The row has a round avatar on the left, the name with
 * a voice line under it in the middle, a "modify voice" pill on the right when selected, and an
 * optional divider at the bottom. It reads the shared voice player state from DubbingViewModel and
 * checks whether this row's MusicParam is the one the player is downloading or playing. That
 * decides whether to show a loader over the avatar or an animated icon beside the name. A click on
 * the row calls onItemClicked, and a click on the pill calls onSwitchVoiceClicked.
 */
package app.ui.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import coil3.compose.AsyncImage

import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

import jies.MusicParam
import jies.PlayerState

import kert.AppTheme

import app.color.tint

import compose.widget.LoadingIcon

import app.voice.playback.DubbingViewModel

import musicwidget.MusicRiveIcon

import app.compose2.debounceClick
import app.compose2.debugTestTag

import jwra.rememberOverlayIndication

/**
 * isSelected sets the highlight background and shows the switch pill, and both playback indicators
 * appear only when it is true. A null param turns off both indicators whatever the player is
 * doing.
 */
@Composable
internal fun DubbingCharacterItemView(
    testTag: String,
    character: DubbingCharacter,
    isSelected: Boolean,
    showDivider: Boolean,
    param: MusicParam?,
    onItemClicked: () -> Unit,
    onSwitchVoiceClicked: () -> Unit,
) {
    val playerState by DubbingViewModel.voicePlayer.state.collectAsState()
    // The row counts as current only when its non-null param equals the player's param, so a row
    // with no param never matches, even when the player's param is also null.
    val isCurrentVoice = param != null && playerState.param == param
    // Each flag needs both the param match and the state type, so another row's download or
    // playback never shows here.
    val isVoiceDownloading = isCurrentVoice &&
            playerState is PlayerState.Downloading
    val isVoicePlaying = isCurrentVoice &&
            playerState is PlayerState.Playing

    // Adding an empty Modifier when not selected leaves the chain unchanged, so only the
    // background depends on selection.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .debugTestTag(testTag)
            .then(
                if (isSelected) {
                    Modifier.background(AppTheme.colors.selectedBackground)
                } else {
                    Modifier
                }
            )
            .debounceClick(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberOverlayIndication(),
                onClick = { onItemClicked() },
            )
    ) {
        // dividerRef is used only when showDivider is true, and then only to place the divider.
        val (avatarRef, baseInfoRef, bottomInfoRef, modifyRef, dividerRef) = createRefs()
        // Name row and voice line are stacked and kept together vertically
        createVerticalChain(baseInfoRef, bottomInfoRef, chainStyle = ChainStyle.Packed)

        // Linking the avatar to both the parent's top and bottom centres it vertically against the
        // two stacked text lines.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .constrainAs(avatarRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
                .size(48.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.avatarBackground)
        ) {
            // A null or blank avatar URL falls back to a local placeholder icon drawn at half the
            // avatar size.
            if (!character.avatar.isNullOrBlank()) {
                // The vertical bias of -0.76 keeps the crop near the top, so the upper part of a
                // tall image stays in the circle.
                AsyncImage(
                    model = toDownloadUrl(character.avatar),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    alignment = BiasAlignment(0f, -0.76f),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Image(
                    painter = painterResource(
                        if (character.isNarrator == true)
                            HomeDrawableIds.home_icon_dubbing_empty
                        else HomeDrawableIds.home_icon_dubbing_character
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = AppTheme.colors.textPrimary.tint(),
                )
            }
            // The loader is declared after the image in the centred Box, so it draws on top of the
            // avatar.
            if (isSelected && param != null && isVoiceDownloading) {
                LoadingIcon(
                    tint = AppTheme.colors.loadingColor,
                    size = 20.dp,
                )
            }
        }

        // The right-hand slot keeps its 94dp minimum width even when the pill is hidden. Because
        // of this, the text column's end edge and ellipsis point do not move when selection
        // changes.
        Box(
            modifier = Modifier
                .constrainAs(modifyRef) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .widthIn(min = 94.dp)
        ) {
            if (isSelected) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    modifier = Modifier
                        .debugTestTag("publish_character_voice_change_button")
                        .debounceClick { onSwitchVoiceClicked() }
                        .heightIn(min = 32.dp)
                        .background(
                            AppTheme.colors.textPrimary,
                            CircleShape
                        )
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Image(
                        painter = painterResource(HomeDrawableIds.home_icon_dubbing_switch),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.accent),
                    )
                    Text(
                        text = stringResource(HomeStringIds.home_dubbing_modify_voice),
                        color = AppTheme.colors.accent,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
            }
        }

        // The name row fills the space between the avatar's end and the pill slot's start, so long
        // names are bounded by that slot.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier
                .constrainAs(baseInfoRef) {
                    top.linkTo(parent.top)
                    start.linkTo(avatarRef.end)
                    end.linkTo(modifyRef.start)
                    // Linking to the voice line's top, together with the packed chain, keeps the
                    // two lines as one block centred vertically in the row.
                    bottom.linkTo(bottomInfoRef.top)
                    width = Dimension.fillToConstraints
                }
                .padding(bottom = 4.dp)
        ) {
            Text(
                text = character.name.orEmpty(),
                modifier = Modifier.weight(1f, fill = false),
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                color = AppTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (isSelected && param != null && isVoicePlaying) {
                MusicRiveIcon()
            }
        }

        // A cloned voice shows its name as is, while other voices pass the name into a formatted
        // suffix string. A missing voice or voice name gives an empty string.
        val voiceName = character.voice?.let { voice ->
            voice.name?.let {
                if (voice.isCloned == true) {
                    it
                } else {
                    stringResource(HomeStringIds.home_dubbing_voice_suffix, it)
                }
            }
        } ?: ""
        Text(
            text = voiceName,
            modifier = Modifier.constrainAs(bottomInfoRef) {
                top.linkTo(baseInfoRef.bottom)
                start.linkTo(avatarRef.end)
                end.linkTo(modifyRef.start)
                bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            },
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            color = AppTheme.colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // The divider is not part of the vertical chain. It starts at the avatar's end and sits at
        // the row's bottom, 0.5dp high, so no divider line runs under the avatar.
        if (showDivider) {
            Box(
                Modifier
                    .constrainAs(dividerRef) {
                        start.linkTo(avatarRef.end)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .height(0.5.dp)
                    .background(AppTheme.colors.avatarBackground)
            )
        }
    }
}
