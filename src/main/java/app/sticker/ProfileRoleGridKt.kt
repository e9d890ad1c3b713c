/*
 * Compose pieces for a profile screen: a two-tab header and the square tiles, status views and
 * spacer of a role grid. ProfileContentTabs splits its row into two equal tab items for
 * ListTab.Feeds and ListTab.Roles. Taps go out through onTabClick, while the caller keeps
 * selectedTab. ProfileRoleCard, ProfileRoleCreateCard and ProfileRoleGridPlaceholder all wrap a
 * full-width square box in profileRoleGridItemContainer, so grid cells line up with the same size
 * and gap. Loading, message and bottom-placeholder views cover the states with no tiles, and every
 * piece takes its colors from AppTheme.colors.
 */
package app.sticker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.profile.ListTab
import kert.AppTheme
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import coil3.compose.AsyncImage

/**
 * Draws a 44dp header whose selection is controlled by the caller. The same enabled flag turns off
 * both clicks and accessibility for the whole header.
 */
@Composable
fun ProfileContentTabs(
    selectedTab: ListTab,
    enabled: Boolean = true,
    onTabClick: (ListTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(colors.background)
            .then(if (enabled) Modifier else Modifier.clearAndSetSemantics { }),
    ) {
        // The divider is declared before the Row, and Box draws later children on top. The
        // selected tab's 2dp underline therefore covers this 1dp line where they overlap.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.divider),
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each item has weight(1f), so the two tabs split the width evenly no matter how long
            // their labels are.
            ProfileContentTabItem(
                text = stringResource(HomeStringIds.home_profile_tab_works),
                selected = selectedTab == ListTab.Feeds,
                enabled = enabled,
                onClick = { onTabClick(ListTab.Feeds) },
                modifier = Modifier.weight(1f),
            )
            ProfileContentTabItem(
                text = stringResource(HomeStringIds.home_profile_tab_roles),
                selected = selectedTab == ListTab.Roles,
                enabled = enabled,
                onClick = { onTabClick(ListTab.Roles) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * A tab's colour and underline depend only on selected. The item keeps no state of its own.
 */
@Composable
private fun ProfileContentTabItem(
    text: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    Box(
        modifier = modifier
            .fillMaxHeight()
            .debounceClick(enabled = enabled && !selected, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (selected) colors.textPrimary else colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
        if (selected) {
            // The underline is inset 10dp from each side of the item and sits on its bottom edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .height(2.dp)
                    .background(colors.textPrimary),
            )
        }
    }
}

/**
 * Keeps the outer container and square shape of ProfileRoleCard but has no content or click, so it
 * takes up one cell's exact size.
 */
@Composable
fun ProfileRoleGridPlaceholder(modifier: Modifier = Modifier) {
    Box(
        modifier = profileRoleGridItemContainer(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(AppTheme.colors.background),
        )
    }
}

/**
 * Only the width is set here. The height comes from the caller's modifier, or shrinks to fit the
 * 28dp indicator.
 */
@Composable
fun ProfileRoleLoading(modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    Box(
        modifier = modifier.fillMaxWidth().background(colors.background),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = colors.textPrimary,
            strokeWidth = 2.dp,
        )
    }
}

/**
 * The enabled flag only affects the action text. The main message is never clickable.
 */
@Composable
fun ProfileRoleMessage(
    text: String,
    actionText: String? = null,
    onActionClick: () -> Unit = {},
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = text,
            color = colors.textSecondary,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
        )
        // The test is for null only. An empty actionText still draws a clickable area with 12dp
        // padding.
        if (actionText != null) {
            Text(
                text = actionText,
                modifier = Modifier
                    .debounceClick(enabled = enabled, onClick = onActionClick)
                    .padding(12.dp),
                color = colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
            )
        }
    }
}

/**
 * Picks one of two looks from role.isPlaceholder and whether a usable cover URL exists. The lock
 * icon and the name's style follow from that choice.
 */
@Composable
fun ProfileRoleCard(
    role: RoleSummary,
    locked: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    val coverImageUrl = role.coverImageUrl
    // isNullOrBlank treats "" and whitespace-only URLs like null, so those roles get the add icon
    // instead of an image request.
    val shouldRenderImage = !coverImageUrl.isNullOrBlank()
    // A placeholder role without a cover is drawn as a "create" tile
    val isPlaceholderCreate = role.isPlaceholder && !shouldRenderImage
    Box(
        modifier = profileRoleGridItemContainer(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // The click is placed on the inner square, so the 0.5dp padding ring from the container
        // does not respond to taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(if (isPlaceholderCreate) colors.placeholder else colors.cardBackground)
                .debounceClick(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.TopStart,
        ) {
            if (shouldRenderImage) {
                AsyncImage(
                    model = OssUrlUtils.toDownloadUrl(coverImageUrl.orEmpty()),
                    contentDescription = role.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter,
                )
            } else {
                // This branch also covers a non-placeholder role with no cover. For example,
                // isPlaceholder=false with a null cover gives the add icon, but keeps
                // cardBackground and the gradient name bar.
                Image(
                    painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(32.dp),
                    colorFilter = tint(colors.textPrimary),
                )
            }

            // A placeholder role that has a cover is not a create tile, so it can still show the
            // lock when locked is true.
            if (locked && !isPlaceholderCreate) {
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_character_lock),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 10.dp, end = 10.dp)
                        .size(20.dp),
                    colorFilter = tint(colors.textTertiary),
                )
            }
            // Create tiles show the name as plain text at the bottom edge. Every other tile puts
            // the name on a gradient strip, which keeps it readable over a cover image.
            if (isPlaceholderCreate) {
                Text(
                    text = role.name,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 10.dp),
                    color = colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(colors.gradientStart, colors.gradientEnd)))
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = role.name,
                        color = colors.textTertiary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * A fixed "create" tile that needs no RoleSummary. Its label comes from a string resource, not
 * from a role name.
 */
@Composable
fun ProfileRoleCreateCard(
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    Box(
        modifier = profileRoleGridItemContainer(modifier),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(colors.placeholder)
                .debounceClick(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                colorFilter = tint(colors.textPrimary),
            )
            // align(BottomCenter) overrides the box's Center alignment for the label only, so the
            // icon stays in the middle.
            Text(
                text = stringResource(HomeStringIds.home_creator_role_create),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 10.dp),
                color = colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
            )
        }
    }
}

/**
 * A background-colored block with an exact height. It has no click and no content.
 */
@Composable
fun ProfileRoleBottomPlaceholder(
    height: Dp,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(AppTheme.colors.background),
    )
}

@Composable
private fun profileRoleGridItemContainer(modifier: Modifier): Modifier {
    // The background is painted before the 0.5dp padding, so the padding ring shows the background
    // color. Two neighbouring tiles are then separated by a 1dp gap, 0.5dp from each.
    return modifier
        .fillMaxWidth()
        .background(AppTheme.colors.background)
        .padding(0.5.dp)
}
