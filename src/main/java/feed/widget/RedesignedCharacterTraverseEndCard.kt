/*
 * Builds the end card shown after a character traverse. It has a centred hint row with an icon,
 * then a rounded surface panel holding a horizontally scrolling strip of role tiles plus an add
 * tile, a description entry and a one-click button separated by thin dividers. The public entry
 * point takes plain data and callbacks and threads them down to private composables, so no state
 * is held here. Each tap target uses debounceClick and reports upward through a callback. Role
 * taps carry the role's index in sourceRoles, and isTraverseLoading only changes the add tile.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R

import feature.config.IconResources

import app.compose2.debounceClick
import app.compose2.debugTestTag

import app.globalchat.MakeSameSongIcon

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip

import compose.widget.MaskView

import app.compose2.roundedBackground

import kert.AppTheme

import traverse.TraverseRole

/**
 * Stateless entry point: callers own the role list and the loading flag, and must recompose with
 * new values for the card to change. The modifier is applied only to the outer column, so the
 * caller decides size and placement.
 */
@Composable
fun RedesignedCharacterTraverseEndCard(
    modifier: Modifier,
    sourceRoles: List<TraverseRole>,
    isTraverseLoading: Boolean,
    onRoleClick: (Int) -> Unit,
    onAddRole: () -> Unit,
    onDescriptionClick: () -> Unit,
    onOneClickTraverse: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The row is fixed at 44dp to match the icon size, so the two hint texts are centred
        // vertically against the icon.
        Row(
            modifier = Modifier.height(44.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RedesignedTraverseEndCardHintText(text = stringResource(R.string.home_character_traverse_end_card_replace_role))
            MakeSameSongIcon(
                iconRes = IconResources.getCharacterTraverseIconRes(),
                modifier = Modifier.size(44.dp),
            )
            RedesignedTraverseEndCardHintText(text = stringResource(R.string.home_character_traverse_end_card_hint_suffix))
        }
        // Padding before roundedBackground acts as a 12dp side and 24dp top margin outside the
        // panel, while the padding after it insets the content by 16dp. The fixed 287dp leaves
        // 255dp inside, which the children fill exactly at default font scale with a one-line
        // hint: 18 + (12+64) + (16+0.5) + (16+48) + (16+0.5) + (16+48) = 255. Changing any spacing
        // or child height here means revisiting this number, or the children no longer fit the
        // panel.
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 24.dp, end = 12.dp)
                .fillMaxWidth()
                .height(287.dp)
                .roundedBackground(32, AppTheme.colors.surface)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.home_character_traverse_roles_hint),
                color = AppTheme.colors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 18.sp,
            )
            RedesignedTraverseEndCardRoleRow(
                sourceRoles = sourceRoles,
                isTraverseLoading = isTraverseLoading,
                onRoleClick = onRoleClick,
                onAddRole = onAddRole,
                modifier = Modifier.padding(top = 12.dp),
            )
            // Divider, entry, divider and button each take 16dp of top padding, which is part of
            // the 255dp budget of the panel.
            RedesignedTraverseEndCardDivider(modifier = Modifier.padding(top = 16.dp))
            RedesignedTraverseDescriptionEntry(onClick = onDescriptionClick, modifier = Modifier.padding(top = 16.dp))
            RedesignedTraverseEndCardDivider(modifier = Modifier.padding(top = 16.dp))
            RedesignedTraverseOneClickButton(onClick = onOneClickTraverse, modifier = Modifier.padding(top = 16.dp))
        }
    }
}

/**
 * Tap target for writing a description; the whole 48dp full-width row is clickable, not just the
 * text.
 */
@Composable
private fun RedesignedTraverseDescriptionEntry(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // debounceClick comes before padding(top = 2.dp), so the 2dp strip lies inside the tap area;
    // the padding only nudges the top-aligned icon and text down.
    Row(
        modifier = modifier
            .debugTestTag("feed_traverse_input_button")
            .fillMaxWidth()
            .height(48.dp)
            .debounceClick(onClick = onClick)
            .padding(top = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(R.drawable.home_icon_pen),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
        )
        Text(
            text = stringResource(R.string.home_character_traverse_redesign_input_placeholder),
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            fontSize = 17.sp,
            lineHeight = 24.sp,
        )
    }
}

/**
 * Trailing tile that sits after the roles. Its icon and label share one colour: textSecondary
 * while isTraverseLoading is true, accent otherwise.
 */
@Composable
private fun RedesignedTraverseEndCardAddRole(
    isTraverseLoading: Boolean,
    onAddRole: () -> Unit,
) {
    val contentColor = if (isTraverseLoading) AppTheme.colors.textSecondary else AppTheme.colors.accent
    // Same 64dp size, 16dp corners and background as a role tile, so it lines up with them in the
    // strip.
    Column(
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colors.cardBackground)
            .debounceClick(onClick = onAddRole, enabled = isTraverseLoading),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.icon_ai_creator_add_role),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(contentColor),
        )
        Text(
            text = stringResource(R.string.home_ai_add_role),
            modifier = Modifier.padding(top = 2.dp),
            color = contentColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 16.sp,
        )
    }
}

/**
 * A 0.5dp line in the card background colour across the full width of the panel.
 */
@Composable
private fun RedesignedTraverseEndCardDivider(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(AppTheme.colors.cardBackground),
    )
}

/**
 * Shared style for the two hint fragments on either side of the icon; textAlign only has an effect
 * when a fragment wraps onto several lines.
 */
@Composable
private fun RedesignedTraverseEndCardHintText(text: String) {
    Text(
        text = text,
        color = AppTheme.colors.textSecondary,
        fontSize = 17.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Center,
        lineHeight = 26.sp,
    )
}

/**
 * One 64dp role tile. With an image it stacks the cropped picture, a 10% primary tint, a
 * switch-avatar icon at the top and a bottom band carrying the name. Later children in the Box
 * draw over earlier ones, so this order sets the layering.
 */
@Composable
internal fun RedesignedTraverseEndCardRole(
    role: TraverseRole,
    onClick: () -> Unit,
) {
    val imageUrl = role.imageUrl
    Box(
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colors.cardBackground)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Without an avatar only the role name is shown.
        if (imageUrl.isNullOrBlank()) {
            // Up to two lines here, because the name is the only content; the label over an image
            // allows one.
            Text(
                text = role.name,
                modifier = Modifier.padding(horizontal = 4.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
                maxLines = 2,
            )
            // Returning from the Box content skips every image layer below, so none of them is
            // composed when there is no URL.
            return@Box
        }
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(imageUrl),
            contentDescription = role.name,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop,
        )
        // Tint at 10% alpha over the whole picture, drawn beneath the icon and the name band.
        Box(modifier = Modifier.fillMaxSize().background(color = AppTheme.colors.primary.copy(alpha = 0.1f)))
        Image(
            painter = painterResource(R.drawable.home_icon_edit_profile_switch_avatar),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 14.dp)
                .size(20.dp),
        )
        // A 20dp band along the bottom edge hosts the name on one line; it receives maskColor and
        // maskTint as its start and end colours.
        MaskView(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(20.dp),
            vertical = true,
            startColor = AppTheme.colors.maskColor,
            endColor = AppTheme.colors.maskTint,
            content = {
                Text(
                    text = role.name,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                    maxLines = 1,
                )
            },
        )
    }
}

/**
 * The index given to onRoleClick is the item's position in sourceRoles. The add tile is appended
 * with item after the indexed items, so it is always last and never shifts an index. With an empty
 * list only the add tile shows.
 */
@Composable
private fun RedesignedTraverseEndCardRoleRow(
    sourceRoles: List<TraverseRole>,
    isTraverseLoading: Boolean,
    onRoleClick: (Int) -> Unit,
    onAddRole: () -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        itemsIndexed(
            items = sourceRoles,
        ) { index, role ->
            RedesignedTraverseEndCardRole(
                role = role,
                onClick = { onRoleClick(index) },
            )
        }
        item {
            RedesignedTraverseEndCardAddRole(
                isTraverseLoading = isTraverseLoading,
                onAddRole = onAddRole,
            )
        }
    }
}

/**
 * Full-width button, 48dp tall, with a corner radius argument of 24, half its height.
 */
@Composable
private fun RedesignedTraverseOneClickButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background scales the accent's existing alpha rather than replacing it: an opaque accent
    // (alpha 1.0) becomes 0.3, and one already at 0.5 becomes 0.15.
    val accent = AppTheme.colors.accent
    Box(
        modifier = modifier
            .debugTestTag("feed_one_click_traverse_button")
            .fillMaxWidth()
            .height(48.dp)
            .roundedBackground(
                cornerRadius = 24,
                color = accent.copy(alpha = accent.alpha * 0.3f),
            )
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.home_character_traverse_button_one_click_sparkles),
            color = AppTheme.colors.buttonText,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
        )
    }
}
