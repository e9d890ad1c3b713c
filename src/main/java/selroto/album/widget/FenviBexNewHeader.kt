/*
 * Draws a collapsible header for choosing what kind of media to create: a logo animation, a guide
 * text, an optional pill-shaped tab row, and a folder picker or a hint line. The caller drives two
 * progress values. collapseProgress shrinks and lifts the logo and clips the text-and-tab block
 * from the bottom, while tabProgress fades the tab row and turns off its taps from 0.7 on. The
 * height reported through onHeaderHeightChanged is the unclipped text-and-tab height plus the
 * fixed amount the logo area loses, so it stays the same while collapsing. Choices leave only
 * through the callbacks; apart from remembered values, the composable keeps no state.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debugTestTag
import app.compose2.debounceClick
import app.media.BraraFenBoxConfig
import app.media.MediaKind
import app.shadow.commonShadow
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import feature.config.IconResources
import kotlin.math.roundToInt

/**
 * Multiplier on progress when fading: at 1, alpha falls linearly from 1 at progress 0 to 0 at
 * progress 1, and the clamps in the composable keep larger values from going below 0.
 */
private const val COLLAPSE_FADE_SPEED = 1f

/**
 * Logo size and top padding at progress 0 and 1, interpolated pairwise; at progress 0.5 the logo
 * is 96dp with 40dp above it.
 */
private val LOGO_SIZE_EXPANDED = 120.dp
private val LOGO_SIZE_COLLAPSED = 72.dp
private val LOGO_TOP_EXPANDED = 72.dp
private val LOGO_TOP_COLLAPSED = 8.dp

/**
 * Together these make the tab row take 44 + 56 + 16 = 116dp.
 */
val CREATOR_ALBUM_NEW_HEADER_TAB_HEIGHT = 56.dp
val CREATOR_ALBUM_NEW_HEADER_TAB_TOP_PADDING = 44.dp
val CREATOR_ALBUM_NEW_HEADER_TAB_BOTTOM_PADDING = 16.dp
/**
 * Pill height plus the space under it: 56 + 16 = 72dp.
 */
val CREATOR_ALBUM_NEW_HEADER_TAB_COLLAPSE_RANGE =
    CREATOR_ALBUM_NEW_HEADER_TAB_HEIGHT + CREATOR_ALBUM_NEW_HEADER_TAB_BOTTOM_PADDING

/**
 * Vertical space the logo area gives up between progress 0 and 1: (120 − 72) + (72 − 8) = 48 + 64
 * = 112dp, as 192dp of padding plus image shrinks to 80dp.
 */
private val LOGO_HEIGHT_REDUCTION =
    (LOGO_SIZE_EXPANDED - LOGO_SIZE_COLLAPSED) + (LOGO_TOP_EXPANDED - LOGO_TOP_COLLAPSED)

/**
 * Both progress inputs are clamped to 0..1 first, so out-of-range scroll values cannot push sizes
 * or alpha past their end states. Setting enabled to false dims the tab row and turns off its
 * taps, but leaves the folder row clickable.
 */
@Composable
fun FenviBexNewHeader(
    config: BraraFenBoxConfig?,
    selectedContentType: MediaKind,
    showCharacterTab: Boolean,
    showFenbeLixTab: Boolean,
    isFolderExpanded: Boolean,
    albumFolderName: String,
    enabled: Boolean,
    onSelectPhoto: () -> Unit,
    onSelectRole: () -> Unit,
    onNavigateToFenbeLix: () -> Unit,
    onAlbumFolderClick: () -> Unit,
    collapseProgress: Float = 0f,
    tabProgress: Float = 0f,
    onHeaderHeightChanged: (Int) -> Unit = {},
) {
    val p = collapseProgress.coerceIn(0f, 1f)
    val tabP = tabProgress.coerceIn(0f, 1f)
    // This alpha fades the guide text below, while the logo image only shrinks and moves; p = 0.4
    // gives 0.6.
    val logoAlpha = (1f - p * COLLAPSE_FADE_SPEED).coerceIn(0f, 1f)
    val tabAlpha = (1f - tabP * COLLAPSE_FADE_SPEED).coerceIn(0f, 1f)
    // Taps on the tabs stop once tabP reaches 0.7, while the row is still drawn at alpha 0.3 or
    // less.
    val effectiveTabEnabled = enabled && tabP < 0.7f

    val density = LocalDensity.current
    // 112dp in whole pixels, recomputed only when density changes; at density 2.0 this is 224px.
    val reductionPx = remember(density) { with(density) { LOGO_HEIGHT_REDUCTION.roundToPx() } }

    Column(
        modifier =
            Modifier
                .graphicsLayer(clip = true)
                .fillMaxWidth()
                .debounceClick {},
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        val context = LocalContext.current
        // Top padding and size follow p linearly, and their sum shrinks by exactly
        // LOGO_HEIGHT_REDUCTION from p = 0 to p = 1.
        AsyncImage(
            model =
                remember(context) {
                    // Remembered per context so that every recomposition caused by a progress
                    // change reuses one request instead of building a new one.
                    ImageRequest
                        .Builder(context)
                        .data(IconResources.getInputAnimationRes())
                        .build()
                },
            contentDescription = null,
            modifier =
                Modifier
                    .padding(top = lerp(LOGO_TOP_EXPANDED, LOGO_TOP_COLLAPSED, p))
                    .size(lerp(LOGO_SIZE_EXPANDED, LOGO_SIZE_COLLAPSED, p)),
            contentScale = ContentScale.Fit,
        )

        // collapsibleHeight reports only the uncollapsed share of the inner column's height while
        // still placing it at full size. clip = true keeps the hidden lower part from drawing over
        // the folder row. At p = 1 this box is 0 high.
        Box(
            modifier =
                Modifier
                    .graphicsLayer(clip = true)
                    .collapsibleHeight(p),
            contentAlignment = Alignment.TopStart,
        ) {
            // Measured with the full constraints, so its height, and the value sent to
            // onHeaderHeightChanged, does not change with p. For example, a 300px column at
            // density 2 reports 300 + 224 = 524px.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .onSizeChanged { onHeaderHeightChanged(it.height + reductionPx) },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Without tabs, the text's 44dp bottom padding stands in for the tab row's 44dp
                // top padding, so the gap under the text is the same either way.
                val hasCharacterOrFenbeLixTab =
                    showCharacterTab || showFenbeLixTab
                // Falls back to the resource only when config or its inputGuideText is null; a
                // blank config string is shown as is.
                Text(
                    text =
                        config?.inputGuideText
                            ?: stringResource(HomeStringIds.home_creator_input_guide_text),
                    modifier =
                        Modifier
                            .padding(bottom = if (hasCharacterOrFenbeLixTab) 0.dp else 44.dp)
                            .graphicsLayer { alpha = logoAlpha },
                    color = AppTheme.colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )

                if (hasCharacterOrFenbeLixTab) {
                    // A disabled row draws at 30% of the fading alpha: tabP = 0.5 gives 0.5 when
                    // enabled and 0.15 when not.
                    val rowAlpha = (if (enabled) 1f else 0.3f) * tabAlpha
                    // Alpha comes first, so shadow and background fade with the tabs. The outer
                    // padding sits outside the pill and the last 4dp padding insets the tabs
                    // inside it. Each tab has weight 1, so two or three tabs split the width
                    // equally after 4dp gaps.
                    Row(
                        modifier =
                            Modifier
                                .graphicsLayer {
                                    alpha = rowAlpha
                                }.padding(
                                    start = 12.dp,
                                    top = CREATOR_ALBUM_NEW_HEADER_TAB_TOP_PADDING,
                                    end = 12.dp,
                                    bottom = CREATOR_ALBUM_NEW_HEADER_TAB_BOTTOM_PADDING,
                                ).fillMaxWidth()
                                .height(CREATOR_ALBUM_NEW_HEADER_TAB_HEIGHT)
                                .commonShadow()
                                .background(AppTheme.colors.tabBarBackground, CircleShape)
                                .padding(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Present whenever the row shows; like the other tabs, its label falls
                        // back to the resource when the config text is null or blank.
                        CreatorTabNewItem(
                            enabled = effectiveTabEnabled,
                            text =
                                config
                                    ?.photoTabText
                                    ?.takeIf { it.isNotBlank() }
                                    ?: stringResource(HomeStringIds.home_creator_tab_photo),
                            selected = selectedContentType == MediaKind.PHOTO,
                            modifier = Modifier.weight(1f),
                            onClick = { onSelectPhoto() },
                        )
                        if (showCharacterTab) {
                            CreatorTabNewItem(
                                enabled = effectiveTabEnabled,
                                text =
                                    config
                                        ?.characterTabText
                                        ?.takeIf { it.isNotBlank() }
                                        ?: stringResource(HomeStringIds.home_creator_tab_character),
                                selected = selectedContentType == MediaKind.ROLE,
                                modifier =
                                    Modifier
                                        .weight(1f)
                                        .debugTestTag("entry_role_mode"),
                                onClick = { onSelectRole() },
                            )
                        }
                        // Never marked selected, so it stays clickable and calls navigation rather
                        // than matching a selectedContentType.
                        if (showFenbeLixTab) {
                            CreatorTabNewItem(
                                enabled = effectiveTabEnabled,
                                text =
                                    config
                                        ?.fenbeLixTabText
                                        ?.takeIf { it.isNotBlank() }
                                        ?: stringResource(HomeStringIds.home_creator_tab_interactive_story),
                                selected = false,
                                modifier =
                                    Modifier
                                        .weight(1f)
                                        .debugTestTag("entry_interactive_story_mode"),
                                onClick = { onNavigateToFenbeLix() },
                            )
                        }
                    }
                }
            }
        }

        // Fixed 48dp strip; the 12dp bottom padding leaves 36dp, matching the clickable row's
        // minimum height.
        Box(
            modifier =
                Modifier
                    .debugTestTag("story_category_header_view")
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(bottom = 12.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Only the photo kind gets the folder picker; every other kind shows a fixed literal
            // label.
            if (selectedContentType == MediaKind.PHOTO) {
                // This click ignores enabled and tabP, so the picker stays reachable when the tabs
                // are off.
                Row(
                    modifier =
                        Modifier
                            .debugTestTag("story_album_category_button")
                            .heightIn(min = 36.dp)
                            .debounceClick { onAlbumFolderClick() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = albumFolderName,
                        modifier =
                            Modifier.padding(
                                start = 20.dp,
                                end = 6.dp,
                            ),
                        color = AppTheme.colors.textSecondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                    )
                    // Points up while the folder list is expanded and down otherwise, tinted like
                    // the label.
                    Image(
                        painter =
                            painterResource(
                                if (isFolderExpanded) {
                                    HomeDrawableIds.home_icon_entry_arrow_up
                                } else {
                                    HomeDrawableIds.home_icon_entry_arrow_down
                                },
                            ),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        colorFilter = tint(AppTheme.colors.textSecondary),
                    )
                }
            } else {
                Text(
                    text = "选择故事里的角色",
                    modifier = Modifier.padding(start = 20.dp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                )
            }
        }
    }
}

/**
 * Fills the row's 48dp inner height and its weighted share of the width, so CircleShape draws a
 * pill. Clicks are off while selected, so tapping the current tab does not call onClick again.
 */
@Composable
private fun CreatorTabNewItem(
    enabled: Boolean,
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = CircleShape
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(
                    color = if (selected) AppTheme.colors.tabSelectedBackground else AppTheme.colors.tabUnselectedBackground,
                    shape = shape,
                ).debounceClick(enabled = enabled && !selected, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Kept to one line with an ellipsis, so long config labels cannot overflow the fixed tab
        // height.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 2.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

// Shrinks the laid-out height to the part that is not yet collapsed.
private fun Modifier.collapsibleHeight(fraction: Float) =
    this.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // At fraction 0.25 and a 200px child, 0.75 × 200 = 150px; the clamp stops a fraction
        // outside 0..1 from giving a negative or oversized height.
        val visibleHeight =
            ((1f - fraction) * placeable.height).roundToInt().coerceIn(0, placeable.height)
        // Placing at (0, 0) keeps the top aligned, so the bottom is what gets cut off; hiding what
        // draws past the reported height is left to the caller's clip.
        layout(placeable.width, visibleHeight) { placeable.place(0, 0) }
    }
