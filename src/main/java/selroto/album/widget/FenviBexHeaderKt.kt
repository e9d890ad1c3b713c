/*
 * Builds the creator header: a slogan banner, or a fixed 24dp gap, above a shadowed, rounded card
 * holding a row of equal-width entry tiles. Each tile label and icon come from the optional head
 * data when they are non-blank, and fall back to bundled string and drawable resources otherwise.
 * The two flags pick which tiles appear. Only the photo and role tiles can be shown as selected,
 * and every tile passes its click to the matching callback. CreatorTabItem draws one tile and
 * turns off clicks on whichever tile is selected.
 */
package selroto.album.widget

import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.content.type.SelroToInitParam
import app.media.FenviBexHeadData
import app.media.MediaKind
import app.compose2.roundedBackground
import app.shadow.commonShadow
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import kert.AppTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A null headData gives every tile its default label and icon and hides the banner.
 * onBeforeNavigate is used only by the banner; the tile callbacks are called directly.
 */
@Composable
fun FenviBexHeader(
    headData: FenviBexHeadData?,
    initParam: SelroToInitParam,
    selectedContentType: MediaKind,
    hasRoleEntry: Boolean,
    showFenbeLix: Boolean,
    onSelectPhoto: () -> Unit,
    onSelectRole: () -> Unit,
    onNavigateToMeme: () -> Unit,
    onNavigateToTextMode: () -> Unit,
    onNavigateToFenbeLix: () -> Unit,
    onBeforeNavigate: () -> Unit
) {
    Column(
        modifier = Modifier
            .graphicsLayer()
            .fillMaxWidth()
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The comparison with true is needed because showSlogan is reached through a nullable
        // receiver, so a null headData counts as false and takes the spacer branch.
        if (headData?.showSlogan == true) {
            FenviBexHeaderBanner(
                initParam = initParam,
                onBeforeNavigate = onBeforeNavigate
            )
        } else {
            Spacer(modifier = Modifier.height(24.dp))
        }
        // Modifier order matters here. The first padding insets the card 16dp from the screen
        // edges, the shadow and background then paint the card, and the last 8dp padding keeps the
        // tiles off the card edge.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .commonShadow(
                    radius = 32.dp,
                    color = AppTheme.colors.shadowColor,
                    offset = 0.dp,
                    blur = 24.dp
                )
                .roundedBackground(
                    cornerRadius = 32f,
                    color = AppTheme.colors.backgroundColor
                )
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This tile is selected when selectedContentType is PHOTO. Because CreatorTabItem
            // disables the click on a selected tile, tapping it again does not call onSelectPhoto.
            CreatorTabItem(
                text = headData?.photoButton?.text?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.home_creator_photo_mode),
                iconUrl = headData?.photoButton?.icon?.takeIf { it.isNotBlank() } ?: "",
                iconRes = R.drawable.home_icon_entry_photo,
                selected = selectedContentType == MediaKind.PHOTO,
                modifier = Modifier.weight(1f),
                onClick = { onSelectPhoto() }
            )
            // The meme tile and the role tile are mutually exclusive, so the row always has three
            // tiles (photo, text, and meme or role) plus the optional fenbeLix tile. With four
            // tiles, the 6dp spacing takes 18dp and each weight-1 tile gets a quarter of the width
            // that is left.
            if (!hasRoleEntry) {
                CreatorTabItem(
                    text = headData?.captureImageButton?.text?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.home_creator_template_mode),
                    iconUrl = headData?.captureImageButton?.icon?.takeIf { it.isNotBlank() } ?: "",
                    iconRes = R.drawable.home_icon_entry_meme,
                    selected = false,
                    modifier = Modifier.weight(1f).debugTestTag("entry_template_mode"),
                    onClick = { onNavigateToMeme() }
                )
            }
            // The text tile is never selected, so it always stays clickable and only forwards to
            // onNavigateToTextMode.
            CreatorTabItem(
                text = headData?.textOnlySubmitButton?.text?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.home_creator_text_mode),
                iconUrl = headData?.textOnlySubmitButton?.icon?.takeIf { it.isNotBlank() } ?: "",
                iconRes = R.drawable.home_icon_entry_text,
                selected = false,
                modifier = Modifier.weight(1f).debugTestTag("entry_text_mode"),
                onClick = { onNavigateToTextMode() }
            )
            // Only here is the role tile's selected state tied to MediaKind.ROLE, which disables
            // its click while role mode is active.
            if (hasRoleEntry) {
                CreatorTabItem(
                    text = headData?.roleButton?.text?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.home_creator_role_mode),
                    iconUrl = headData?.roleButton?.icon?.takeIf { it.isNotBlank() } ?: "",
                    iconRes = R.drawable.home_icon_creator_album_person,
                    selected = selectedContentType == MediaKind.ROLE,
                    modifier = Modifier.weight(1f).debugTestTag("entry_role_mode"),
                    onClick = { onSelectRole() }
                )
            }
            // This tile falls back to the interactive-story tag string when the server label is
            // blank.
            if (showFenbeLix) {
                CreatorTabItem(
                    text = headData?.fenbeLixButton?.text?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.home_feed_interactive_story_tag),
                    iconUrl = headData?.fenbeLixButton?.icon?.takeIf { it.isNotBlank() } ?: "",
                    iconRes = R.drawable.home_icon_entry_interaction,
                    selected = false,
                    modifier = Modifier.weight(1f).debugTestTag("entry_interactive_story_mode"),
                    onClick = { onNavigateToFenbeLix() }
                )
            }
        }

    }
}

/**
 * An empty iconUrl selects the bundled iconRes. Otherwise the remote icon is loaded and iconRes is
 * ignored.
 */
@Composable
private fun CreatorTabItem(
    text: String,
    iconUrl: String,
    iconRes: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The background comes before debounceClick and the 12dp top padding. As a result, the
    // selected highlight and the click area cover the whole 100dp tile, and the padding only moves
    // the icon and label down.
    Column(
        modifier = modifier
            .height(100.dp)
            .roundedBackground(
                cornerRadius = 26f,
                color = if (selected) {
                    AppTheme.colors.selectedBackgroundColor
                } else {
                    AppTheme.colors.backgroundColor
                }
            )
            .debounceClick(enabled = !selected, onClick = onClick)
            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // isBlank also treats whitespace-only URLs as missing, in addition to the empty string
            // that callers pass.
            if (iconUrl.isBlank()) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                AsyncImage(
                    model = OssUrlUtils.toDownloadUrl(iconUrl),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The label is limited to one line with an ellipsis, so a long server-supplied text cannot
        // change the fixed 100dp tile height.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 2.dp),
            color = AppTheme.colors.textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
