/*
 * Builds a bottom-sheet panel for replacing a character, along with the pieces that go inside it:
 * a divider, a hint line, a horizontal row of role cards and a generate button.
 * CharacterReplacementPanel draws the sheet chrome, meaning the dot grid, drag handle, hero icon
 * and title. It then hands its content lambda to CharacterReplacementCard, so the caller places
 * the other pieces inside that card's Column. The panel's visibility is the inverse of
 * firstFrameDataReady: it shows while the flag is false and hides once it turns true. All sizes
 * and spacings come from the private dp constants at the end of the file.
 */
package app.compose.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R

import app.compose2.debounceClick
import app.globalchat.ScaledMakeSameSongIcon
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import kert.AppTheme
import compose.widget.DotGridOverlay
import compose.widget.LoadingIcon
import compose.widget.MaskView
import navigation.overlay.BaseOverlayEx
import navigation.overlay.imePaddingForTopOverlay

@Composable
fun CharacterReplacementPanel(
    title: String,
    iconResId: Int,
    firstFrameDataReady: Boolean,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Both visibility and the enter animation follow !firstFrameDataReady. When the flag flips to
    // true, the overlay runs its hide transition instead of showing.
    BaseOverlayEx(
        visible = !firstFrameDataReady,
        enterAnimated = !firstFrameDataReady,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        // Modifier order matters here. The shadow is applied before the clip so it can draw
        // outside the rounded shape, and the background comes after the clip so it fills only the
        // clipped area. Only the top two corners are rounded, so the sheet sits flush against the
        // bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .imePaddingForTopOverlay()
                .then(
                    if (firstFrameDataReady) {
                        Modifier
                    } else {
                        Modifier.slideClose(onCloseCallBack = onDismiss)
                    },
                )
                .commonTopShadow(
                    radius = PanelCornerRadius,
                )
                .clip(
                    RoundedCornerShape(
                        topStart = PanelCornerRadius,
                        topEnd = PanelCornerRadius,
                    ),
                )
                .background(AppTheme.colors.panelBackground),
            contentAlignment = Alignment.TopStart,
        ) {
            // The dot grid is the first child and matches the Box's size, so it is drawn
            // underneath the handle and the content.
            DotGridOverlay(modifier = Modifier.matchParentSize())

            // This is the drag handle, 36 by 4 dp and 10 dp from the top. A 999 dp corner radius
            // is more than half of the 4 dp height, so the shape comes out as a pill.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = PanelHandleTopPadding)
                    .size(width = PanelHandleWidth, height = PanelHandleHeight)
                    .background(color = AppTheme.colors.handleColor, shape = RoundedCornerShape(999.dp)),
            )

            // The top padding is zero because the hero icon's own 39 dp top padding supplies the
            // gap below the handle. navigationBarsPadding keeps the content above the system
            // navigation bar, with a further 12 dp below it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(
                        start = PanelHorizontalPadding,
                        top = 0.dp,
                        end = PanelHorizontalPadding,
                        bottom = PanelBottomPadding,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ScaledMakeSameSongIcon(
                    resId = iconResId,
                    sizeDp = HeroIconSize,
                    modifier = Modifier.padding(top = HeroIconTopPadding),
                )

                Text(
                    text = title,
                    color = AppTheme.colors.titleText,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp,
                    modifier = Modifier.padding(top = HeroTitleTopPadding),
                )

                // The caller's ColumnScope content is passed through unchanged, so it lays out
                // inside the card rather than directly in the panel column.
                CharacterReplacementCard(
                    modifier = Modifier.padding(top = ContentTopPadding),
                    content = content,
                )
            }
        }
    }
}

/**
 * Draws a rounded surface with a tinted shadow and 32 dp corners. It has only horizontal padding,
 * so each child supplies its own vertical spacing; for example, the hint adds 16 dp on top and the
 * role row adds 10 dp. The caller's modifier is applied first, so padding passed in lands outside
 * the shadow and the clip.
 */
@Composable
fun CharacterReplacementCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .commonShadow(
                radius = 32.dp,
                color = AppTheme.colors.primary.copy(alpha = 0.15f),
                0.dp,
                32.dp,
            )
            .clip(RoundedCornerShape(32.dp))
            .background(AppTheme.colors.surface)
            .padding(horizontal = PanelContentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

@Composable
fun CharacterReplacementDivider(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(DividerHeight)
            .background(AppTheme.colors.divider),
    )
}

/**
 * enabled and loading are independent. enabled selects the shadow, the background and text colors,
 * and whether debounceClick reacts. loading only adds a spinner in front of the label.
 */
@Composable
fun CharacterReplacementGenerateButton(
    text: String,
    loading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier.commonShadow() else Modifier)
            .height(CtaHeight)
            .clip(CircleShape)
            .background(if (enabled) AppTheme.colors.primary else AppTheme.colors.buttonDisabled)
            .debounceClick(
                enabled = enabled,
                onClick = onClick,
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner comes before the label in the Row. The label gets its 4 dp start padding
        // only while loading, so there is no stray gap when the spinner is absent.
        if (loading) {
            LoadingIcon(
                tint = AppTheme.colors.textPrimary,
                size = CtaLoadingSize,
            )
        }
        Text(
            text = text,
            color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textTertiary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            modifier = if (loading) {
                Modifier.padding(start = CtaLoadingGap)
            } else {
                Modifier
            },
        )
    }
}

/**
 * The hint adds 16 dp of top padding after the caller's modifier, so this spacing always applies
 * on top of whatever the caller passed in.
 */
@Composable
fun CharacterReplacementHint(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        color = AppTheme.colors.textSecondary,
        fontSize = 15.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 22.sp,
        modifier = modifier.padding(top = HintTopPadding),
    )
}

/**
 * Shows a 64 dp square tile with 16 dp corners. Its layers are drawn in declaration order: the
 * avatar image, a 10% primary tint, a centered switch icon, and a bottom mask holding the name.
 * debounceClick comes after the clip, so the touch area follows the rounded tile.
 */
@Composable
fun CharacterReplacementRoleCard(
    name: String,
    imageUrl: String?,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(RoleCardSize)
            .clip(RoundedCornerShape(RoleCardRadius))
            .background(AppTheme.colors.cardBackground)
            .debounceClick(
                enabled = enabled,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(imageUrl),
                contentDescription = name,
                modifier = Modifier
                    .fillMaxSize()
                    .offset(y = (-0.36).dp),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter,
            )
        }
        // The tint overlay is drawn whether or not an image is present, so tiles with and without
        // images share the same wash.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(AppTheme.colors.primary.copy(alpha = 0.1f)),
        )
        // The localized "replace role" label is used as the icon's content description for
        // accessibility.
        val replaceLabel = stringResource(R.string.home_character_traverse_end_card_replace_role)
        Icon(
            painter = painterResource(HomeDrawableIds.home_icon_edit_profile_switch_avatar),
            contentDescription = replaceLabel,
            modifier = Modifier
                .offset(y = (-6.36).dp)
                .size(20.dp),
            tint = AppTheme.colors.textPrimary,
        )
        // The mask is always shown and is 20 dp high at the bottom of the tile. The name is
        // limited to one line and ends with an ellipsis when it overflows the 64 dp width minus 10
        // dp of padding on each side.
        MaskView(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = (-0.36).dp)
                .fillMaxWidth()
                .height(RoleMaskHeight),
            show = true,
            backgroundColor = AppTheme.colors.maskBackground,
            borderColor = AppTheme.colors.maskBorder,
        ) {
            Text(
                text = name,
                color = AppTheme.colors.textPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .padding(horizontal = RoleMaskTextHorizontalPadding),
            )
        }
    }
}

/**
 * Wraps a LazyRow, so the caller adds items through LazyListScope and they are composed lazily
 * with 8 dp between them. The 10 dp top padding comes after the caller's modifier, so it is always
 * added on top of it.
 */
@Composable
fun CharacterReplacementRoleRow(
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = RoleRowTopPadding),
        horizontalArrangement = Arrangement.spacedBy(RoleRowSpacing),
        content = content,
    )
}

/**
 * PanelCornerRadius feeds both commonTopShadow and the clip shape in the panel, which keeps the
 * shadow outline and the rounded corners matched.
 */
private val PanelCornerRadius = 32.dp
private val PanelHorizontalPadding = 12.dp
private val PanelBottomPadding = 12.dp
private val PanelHandleWidth = 36.dp
private val PanelHandleHeight = 4.dp
private val PanelHandleTopPadding = 10.dp
private val HeroIconTopPadding = 39.dp
private val HeroTitleTopPadding = 2.dp
private val HeroIconSize = 66.dp
private val ContentTopPadding = 20.dp
private val PanelContentPadding = 12.dp
private val DividerHeight = 0.5.dp
private val CtaHeight = 56.dp
private val CtaLoadingSize = 20.dp
private val CtaLoadingGap = 4.dp
private val HintTopPadding = 16.dp
private val RoleCardSize = 64.dp
private val RoleCardRadius = 16.dp
private val RoleMaskHeight = 20.dp
private val RoleMaskTextHorizontalPadding = 10.dp
private val RoleRowTopPadding = 10.dp
private val RoleRowSpacing = 8.dp
