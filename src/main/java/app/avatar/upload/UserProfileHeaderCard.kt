/*
 * Draws the top card of a user profile screen in one of three layouts. The three are an OC create
 * placeholder when `isOcExpanded` is set, an uploaded-avatar area when the profile has no OC
 * display, and a resizable OC top area otherwise. Below that it shows a shared nickname and
 * short-id block and a bottom area. There, `progress` cross-fades a default bottom card into an OC
 * bottom card around its midpoint. Clicks are forwarded either to `UserProfileViewModel` methods
 * or to the caller's lambdas. A separate `UserProfileOcCreatePlaceholderLayer` draws the
 * placeholder image with a radial glow and a bottom fade, using the same fade offsets as the
 * expanded header background.
 */
package app.avatar.upload

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource

import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

import app.color.AppColorPalette
import app.util2.StringResources
import app.toast.ToastUtils2
import app.compose2.debounceClick
import app.compose2.debugTestTag
import compose.widget.MaskView
import analytics.AppLogEventBuilder
import kert.AppTheme
import feature.config.LayoutDimens
import drawable.Dimens
import profile.UserProfileViewModel
import profile.ProfileOwnerType
import app.profile.OcLayoutParams

/**
 * 用户资料头部卡片。
 *
 * 根据 OC 展示状态切换头像区、OC 区或 OC 创建占位区，
 * 并按 progress 在默认底部卡和 OC 底部卡之间淡入淡出。
 */
@Composable
fun UserProfileHeaderCard(
    modifier: Modifier = Modifier,
    profileViewModel: UserProfileViewModel,
    profile: UserProfile,
    ocLayout: OcLayoutParams?,
    userProfileType: ProfileOwnerType,
    isOcShown: Boolean = false,
    onSwitchToFullBodyClick: () -> Unit,
    onShowEditProfileOverlayClick: () -> Unit,
    isEditable: Boolean,
    isOcExpanded: Boolean = false,
    progress: Float = 0f,
    onAvatarClick: () -> Unit = {},
) {
    val clipboardManager = LocalClipboardManager.current
    // OC mode needs both a non-null `ocDisplay` and an `avatarType` equal to
    // `AvatarType.OC.value`; a non-null display of any other type falls back to the avatar layout.
    val ocDisplay = profile.ocDisplay
    val isOcMode = ocDisplay != null && ocDisplay.avatarType == AvatarType.OC.value
    val backgroundColor = AppTheme.colors.bgPrimary
    // The branch order gives three outcomes. Non-OC and not expanded gets a solid fill. Expanded
    // gets a gradient, whether or not OC mode is on. OC mode while not expanded gets no header
    // fill, so the OC top area supplies its own colours.
    val headerBackground = if (!isOcMode && !isOcExpanded) {
        Modifier.background(backgroundColor)
    } else if (isOcExpanded) {
        Modifier.drawBehind {
            // The fade is measured from the bottom of the placeholder area plus the info top
            // padding, so it ends just above where the nickname block begins.
            val fadeBottomPx = (LayoutDimens.userProfileInfoTopPadding +
                    LayoutDimens.userProfileOcPlaceholderAreaHeight).toPx()
            // Both ends are measured upward from `fadeBottomPx`. For example, if `fadeBottomPx` is
            // 300 at density 1, the transparent-to-background gradient runs from y=208 (300−92) to
            // y=292 (300−8).
            val startY = (
                    fadeBottomPx - ocCreatePlaceholderFadeStartBeforeNickname.toPx()
                    ).coerceAtLeast(0f)
            // Clamping `endY` to at least `startY + 1` keeps the gradient span positive even when
            // `fadeBottomPx` is small and both ends clamp to zero.
            val endY = (
                    fadeBottomPx - ocCreatePlaceholderFadeEndBeforeNickname.toPx()
                    ).coerceAtLeast(startY + 1f)
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(backgroundColor.copy(alpha = 0f), backgroundColor),
                    startY = startY,
                    endY = endY
                ),
                size = size
            )
        }
    } else {
        Modifier
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(headerBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same priority as the background applies here: the expanded placeholder wins over
        // both the avatar layout and the OC layout.
        if (isOcExpanded) {
            OcCreatePlaceholderArea(
                onClick = onAvatarClick
            )
        } else if (!isOcMode) {
            Box(
                modifier = Modifier
                    .background(backgroundColor)
                    .fillMaxWidth()
                    .height(LayoutDimens.userProfileUserAvatarAreaHeight),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Edit clicks pass their argument straight to `onUserAvatarClick`, while preview
                // clicks call `onAvatarPreview` with no argument.
                UserUploadAvatarView(
                    profile = profile,
                    userProfileType = userProfileType,
                    onEditAvatarClick = { profileViewModel.onUserAvatarClick(it) },
                    onAvatarPreviewClick = { profileViewModel.onAvatarPreview() }
                )
            }
        } else {
            // Without `ocLayout`, both ends of the interpolation become 172.dp, so the top area
            // stays fixed whatever `progress` is.
            val startHeight = ocLayout?.ocTopAreaHeight ?: 172.dp
            // `progress` is clamped before interpolating. For example, with a start of 172.dp, a
            // card height of 400.dp and progress 0.5, the area is 286.dp tall.
            val topHeight = lerp(
                startHeight,
                ocLayout?.ocCardHeight ?: startHeight,
                progress.coerceIn(0f, 1f)
            )
            // The area is clickable only on the owner's own profile and only when not in edit
            // mode. Each click logs `profile_oc_edit_panel_show` with entry source
            // `oc_display_area`, then calls `onSwitchToFullBodyClick`.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topHeight)
                    .background(AppTheme.colors.bgSecondary)
                    .debounceClick(
                        enabled = userProfileType == ProfileOwnerType.TYPY_MINE && !isEditable
                    ) {
                        val event = AppLogEventBuilder.create("profile_oc_edit_panel_show")
                        event.put("entry_source", "oc_display_area")
                        event.send()
                        onSwitchToFullBodyClick()
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The mask sits at the bottom of the OC area at title-bar height and blends the
                // secondary background into the primary one, so the OC area meets the nickname
                // block without a hard edge.
                MaskView(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(Dimens.commonTitleBarHeight),
                    startColor = AppTheme.colors.bgSecondary,
                    endColor = backgroundColor,
                )
            }
        }
        Column(
            modifier = Modifier
                .background(backgroundColor)
                .padding(top = LayoutDimens.userProfileInfoTopPadding)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The nickname row opens the edit overlay only when `isEditable`; otherwise clicks are
            // disabled.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .heightIn(min = LayoutDimens.userProfileNicknameMinHeight)
                    .debounceClick(enabled = isEditable) {
                        onShowEditProfileOverlayClick()
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // `weight(1f, fill = false)` lets a long nickname shrink and ellipsize instead of
                // pushing the pen icon out of the row.
                Text(
                    text = profile.nickname ?: "",
                    modifier = Modifier.weight(1f, fill = false).debugTestTag("profile_nickname_label"),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if (isEditable) {
                    Image(
                        painter = painterResource(id = HomeDrawableIds.icon_qa_pen),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp, top = 0.dp, bottom = 0.dp)
                            .size(24.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
                    )
                }
            }
            // With a short id the text is the localized account abbreviation, a colon and the id;
            // without one it is empty, but the line keeps its minimum height.
            val shortIdText = profile.shortId?.let {
                "${StringResources.getString(StringResIds.common_flavor_account_abbreviation)}: $it"
            } ?: ""
            // A plain tap does nothing. A long press copies only the raw `shortId`, without the
            // abbreviation prefix, and shows a success toast; it does nothing when `shortId` is
            // null.
            Text(
                text = shortIdText,
                modifier = Modifier
                    .padding(top = LayoutDimens.userProfileShortIdTopPadding)
                    .heightIn(min = LayoutDimens.userProfileShortIdMinHeight)
                    .padding(horizontal = 16.dp)
                    .combinedClickable(
                        onLongClick = {
                            profile.shortId?.let {
                                clipboardManager.setText(AnnotatedString(it))
                                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_profile_copy_success))
                            }
                        },
                        onClick = {}
                    ),
                color = AppTheme.colors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
        ) {
            // The two alphas split `progress` at 0.5. At 0.25 the default card is at 0.5 and the
            // OC card at 0. At 0.75 the default card is at 0 and the OC card at 0.5. At exactly
            // 0.5 both cards are composed, each fully transparent.
            val alpha = progress.coerceIn(0f, 1f)
            val defaultCardAlpha = ((0.5f - alpha) / 0.5f).coerceIn(0f, 1f)
            val ocCardAlpha = ((alpha - 0.5f) / 0.5f).coerceIn(0f, 1f)
            // Outside OC mode the default card is composed for every `progress` value, and its
            // alpha still follows `defaultCardAlpha`. In OC mode it is removed from composition
            // once progress passes 0.5.
            if (!isOcMode || alpha <= 0.5f) {
                // Follow-tab, bottom-card action and bottom-card job callbacks go to the view
                // model, while the switch and edit callbacks come from the caller unchanged.
                HeaderDefaultBottomCard(
                    Modifier.graphicsLayer {
                        this.alpha = defaultCardAlpha
                    },
                    profile,
                    userProfileType,
                    isOcShown,
                    { tab -> profileViewModel.onFollowTabClick(tab) },
                    { profileViewModel.onBottomCardAction() },
                    onSwitchToFullBodyClick,
                    onShowEditProfileOverlayClick,
                    { profileViewModel.startBottomCardJob() }
                )
            }
            // The OC bottom card exists only in OC mode and only from the midpoint on, so its
            // click handling is absent while it would be invisible.
            if (alpha >= 0.5f && isOcMode) {
                HeaderOcBottomCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .graphicsLayer {
                            this.alpha = ocCardAlpha
                        },
                    profileViewModel = profileViewModel,
                    onShowEditProfileOverlayClick = onShowEditProfileOverlayClick
                )
            }
        }
    }
}

@Preview(showBackground = false)
@Composable
fun UserProfileHeaderCardPreview() {
    // This preview uses an empty `UserProfile`, which is not OC mode, so it shows the avatar
    // layout on a non-editable own profile.
    UserProfileHeaderCard(
        profileViewModel = remember { UserProfileViewModel() },
        profile = UserProfile(),
        ocLayout = null,
        userProfileType = ProfileOwnerType.TYPY_MINE,
        onSwitchToFullBodyClick = {},
        onShowEditProfileOverlayClick = {},
        isEditable = false
    )
}

/**
 * The fade-start distance is measured upward from the bottom of the faded region. It is shared by
 * the expanded header background and the placeholder layer.
 */
private val ocCreatePlaceholderFadeStartBeforeNickname = 92.dp
/**
 * The fade-end distance is measured upward from the same bottom edge, so the background becomes
 * fully opaque 8.dp above that edge.
 */
private val ocCreatePlaceholderFadeEndBeforeNickname = 8.dp
/**
 * This extra height is added only to `UserProfileOcCreatePlaceholderLayer`, making it 60.dp taller
 * than the header's own placeholder area.
 */
private val ocCreatePlaceholderPullDownCompensation = 60.dp

@Composable
private fun OcCreatePlaceholderArea(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // The top padding is applied before `debounceClick`, so the title-bar strip at the top is
    // painted but does not respond to clicks.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(LayoutDimens.userProfileOcPlaceholderAreaHeight)
            .background(AppTheme.colors.bgSecondary)
            .padding(top = Dimens.commonTitleBarHeight)
            .debounceClick(
                onClick = onClick
            )
    )
}

/**
 * OC 创建占位图。
 *
 * 图片尺寸与阴影宽高均来自 LayoutDimens。
 */
@Composable
private fun UserProfileOcCreatePlaceholderImage(modifier: Modifier = Modifier) {
    // The shadow size is read once during composition and captured by the `drawBehind` lambda, so
    // each draw pass reuses these values.
    val shadowWidth = LayoutDimens.userProfileOcPlaceholderShadowWidth
    val shadowHeight = LayoutDimens.userProfileOcPlaceholderShadowHeight
    Image(
        painter = painterResource(id = HomeDrawableIds.home_profile_oc_placeholder),
        contentDescription = null,
        modifier = modifier
            .size(LayoutDimens.userProfileOcPlaceholderImageSize)
            .drawBehind { drawPlaceholderGlow(shadowWidth, shadowHeight, this) },
        contentScale = ContentScale.Fit
    )
}

/**
 * 绘制 OC 占位图后方的径向渐变。
 *
 * 渐变以高度为直径绘制，再按宽高比横向拉伸。
 */
private fun drawPlaceholderGlow(
    width: Dp,
    height: Dp,
    drawScope: DrawScope,
) {
    // The glow is first drawn as a circle whose diameter equals the shadow height; scaling then
    // widens it.
    val radiusPx = with(drawScope) { height.toPx() } / 2f
    // For example, a 200 by 100 shadow gives a radius of 50 and a scale of 2, so the 100-wide
    // circle is stretched into a 200 by 100 ellipse.
    val horizontalScale = width.value / height.value
    val center = drawScope.center

    // Scaling around the centre keeps the ellipse centred on the image while only its width
    // changes.
    drawScope.scale(scaleX = horizontalScale, scaleY = 1f, pivot = center) {
        // Alpha falls in steps from 0.42 at the centre to 0 at the radius, so the glow fades out
        // completely at its edge.
        val brush = Brush.radialGradient(
            colorStops = *arrayOf(
                0.00f to AppColorPalette.zenroBexContentBg.copy(alpha = 0.42f),
                0.45f to AppColorPalette.zenroBexContentBg.copy(alpha = 0.30f),
                0.74f to AppColorPalette.zenroBexContentBg.copy(alpha = 0.12f),
                1.00f to AppColorPalette.zenroBexContentBg.copy(alpha = 0f)
            ),
            center = size.center,
            radius = radiusPx
        )
        // The square is exactly the gradient's diameter and centred on the draw area, so the whole
        // radial gradient fits inside it before scaling.
        drawRect(
            brush = brush,
            topLeft = Offset(size.width / 2f - radiusPx, size.height / 2f - radiusPx),
            size = Size(radiusPx * 2f, radiusPx * 2f)
        )
    }
}

/**
 * OC 创建占位图层。
 *
 * 高度由资料信息顶部间距、占位区高度与下拉补偿组成，
 * 底部按淡出范围渐变为背景色。
 */
@Composable
fun UserProfileOcCreatePlaceholderLayer(
    modifier: Modifier = Modifier
) {
    val backgroundColor = AppTheme.colors.bgPrimary
    // For example, with 40.dp of top padding and a 260.dp placeholder area, the layer is 360.dp
    // tall.
    val layerHeight = LayoutDimens.userProfileInfoTopPadding +
            (LayoutDimens.userProfileOcPlaceholderAreaHeight + ocCreatePlaceholderPullDownCompensation)

    Box(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .height(layerHeight)
            .drawWithContent {
                // The content is drawn before the gradient, so the fade paints over the
                // placeholder image rather than behind it.
                drawContent()
                val layerHeightPx = layerHeight.toPx()
                // The fade here is measured from the bottom of the whole layer, including the
                // pull-down compensation. Unlike the header gradient, it therefore sits 60.dp
                // lower.
                val startY = (
                        layerHeightPx - ocCreatePlaceholderFadeStartBeforeNickname.toPx()
                        ).coerceAtLeast(0f)
                val endY = (
                        layerHeightPx - ocCreatePlaceholderFadeEndBeforeNickname.toPx()
                        ).coerceAtLeast(startY + 1f)
                drawRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(backgroundColor.copy(alpha = 0f), backgroundColor),
                        startY = startY,
                        endY = endY
                    ),
                    topLeft = Offset.Zero,
                    size = size
                )
            }
    ) {
        // The image box keeps the placeholder-area height at the top of the layer, with the image
        // aligned to its bottom. The extra padding and compensation below stay as plain background
        // under the fade.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(LayoutDimens.userProfileOcPlaceholderAreaHeight),
            contentAlignment = Alignment.BottomCenter
        ) {
            UserProfileOcCreatePlaceholderImage(modifier = Modifier)
        }
    }
}
