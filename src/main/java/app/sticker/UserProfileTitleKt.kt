/*
 * Draws the profile screen's title area: a status-bar strip plus a fixed-height bar whose
 * backgrounds depend on whether the profile shows an OC avatar and whether the view model's edit
 * state is in full-body mode. UserProfileTitle works out those backgrounds, then cross-fades
 * between two bar contents using `transition`. DefaultTitleBar holds the points or start icon, an
 * optional centred create button, and either a follow button or a settings icon with a bell.
 * OcTitleBar holds only a close icon. That icon and, in full-body mode, the system back press both
 * call viewModel.handleOcCloseAction.
 */
package app.sticker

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.home.R
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.functions.PointsUiState
import app.profile.BodyType
import app.shadow.commonShadow
import app.widget.WhiteLiquidIcon
import app.widget.whiteLiquidStyle
import compose.widget.RedDot
import drawable.CommonIcons
import drawable.Dimens
import follow.utils.followBtnBg
import follow.utils.followTextColor
import follow.utils.getFollowText
import androidx.activity.compose.BackHandler
import kert.AppTheme
import kert.themeToTransTitleBg
import profile.UserProfileViewModel

/**
 * Every slot is placed in one full-size Box. On the start side, showPoints wins over startIconRes.
 * On the end side, the follow button replaces the settings/bell group only when showFollow is set
 * and profile is non-null; otherwise the ConstraintLayout branch is used.
 */
@Composable
private fun DefaultTitleBar(
    modifier: Modifier = Modifier,
    showPoints: Boolean = false,
    pointsUiState: PointsUiState?,
    showBell: Boolean = false,
    redDotCount: Int = 0,
    startIconRes: Int? = null,
    onStartIconClick: () -> Unit = {},
    endIconRes: Int? = null,
    testTag: String = "profile_settings_button",
    onEndIconClick: () -> Unit = {},
    onBellClick: (() -> Unit)? = null,
    showFollow: Boolean = false,
    profile: UserProfile? = null,
    onFollowClick: () -> Unit,
    onPointsClick: () -> Unit,
    showOcCreate: Boolean = false,
    onOcCreateClick: () -> Unit = {},
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The create button is centred and drawn before the start and end elements, so those are
        // painted over it wherever they overlap.
        if (showOcCreate) {
            val createEntryBtnModifier = Modifier
                .align(Alignment.Center)
                .debugTestTag("profile_oc_create_entry_button")
                .whiteLiquidStyle()
                .height(36.dp)
                .widthIn(min = 98.dp)
                .debounceClick { onOcCreateClick() }

            Box(
                modifier = createEntryBtnModifier,
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(id = R.string.home_profile_create_oc),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = AppTheme.colors.textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center
                )
            }
        }

        if (showPoints) {
            val iconModifier = Modifier
                .padding(start = 16.dp)
                .align(alignment = Alignment.CenterStart)
                .debugTestTag("profile_pinecone_button")
                .whiteLiquidStyle()
                .debounceClick { onPointsClick() }
            // 积分 container
            Box(
                modifier = iconModifier,
                contentAlignment = Alignment.TopStart,
            ) {
                // The total is null whenever pointsUiState or its pineconesData is null, and
                // PointsIcon then receives null.
                PointsIcon(points = pointsUiState?.pineconesData?.total)
            }
        } else if (startIconRes != null) {
            val startModifier = Modifier
                .padding(start = 16.dp)
                .align(alignment = Alignment.CenterStart)
                .debounceClick(onClick = onStartIconClick)
            Box(modifier = startModifier, contentAlignment = Alignment.TopStart) {
                WhiteLiquidIcon(iconRes = startIconRes)
            }
        }

        // If showFollow is true but profile is null, this falls through to the settings/bell
        // branch.
        if (showFollow && profile != null) {
            val followBtnModifier = Modifier
                .padding(end = 16.dp)
                .commonShadow()
                .width(80.dp)
                .height(36.dp)
                .align(alignment = Alignment.CenterEnd)
                .debugTestTag("profile_follow_button")
                .followBtnBg(isFollow = profile.isFollowing)
                .debounceClick {
                    onFollowClick()
                }
            Row(
                modifier = followBtnModifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The add icon is always shown, while the text, background and text colour all
                // follow profile.isFollowing.
                Image(
                    painter = painterResource(id = R.drawable.home_icon_profile_add),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp)
                )
                Text(
                    text = profile.getFollowText(),
                    color = followTextColor(isFollow = profile.isFollowing),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            // 右侧按钮和铃铛 - 使用ConstraintLayout
            ConstraintLayout(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxSize(),
            ) {
                // 获取引用
                val (startRef, avatarRef, nameRef) = createRefs()
                // 设置按钮
                if (endIconRes != null) {
                    // The settings icon is pinned 16dp from the layout's end and centred
                    // vertically; the caller passes testTag so the tag can vary per screen.
                    val iconModifier = Modifier
                        .constrainAs(startRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end, margin = 16.dp)
                        }
                        .debugTestTag(testTag)
                        .debounceClick(onClick = onEndIconClick)
                    Box(modifier = iconModifier, contentAlignment = Alignment.TopStart) {
                        WhiteLiquidIcon(iconRes = endIconRes)
                    }
                }
                // 铃铛
                if (showBell) {
                    // The bell is vertically centred and placed 12dp to the left of the settings
                    // icon's start edge.
                    val avatarModifier = Modifier
                        .constrainAs(avatarRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(startRef.start, margin = 12.dp)
                        }
                        .debugTestTag("profile_bell_button")
                        .debounceClick { onBellClick?.invoke() }
                    Box(modifier = avatarModifier, contentAlignment = Alignment.TopStart) {
                        WhiteLiquidIcon(iconRes = R.drawable.home_icon_user_notify)
                    }
                    // The red dot appears only for a positive count, anchored to the bell's
                    // top-end corner. With a count of 0 nothing is drawn.
                    if (redDotCount > 0) {
                        RedDot(
                            modifier = Modifier.constrainAs(nameRef) {
                                top.linkTo(avatarRef.top)
                                end.linkTo(avatarRef.end)
                            },
                            count = redDotCount
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a single close icon 16dp from the start edge; a debounced tap calls onBackClick.
 */
@Composable
private fun OcTitleBar(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .padding(start = 16.dp)
                .align(alignment = Alignment.CenterStart)
                .debounceClick(onClick = onBackClick),
            contentAlignment = Alignment.TopStart,
        ) {
            WhiteLiquidIcon(iconRes = CommonIcons.commonClose)
        }
    }
}

/**
 * Most parameters are passed straight to DefaultTitleBar. viewModel, transition and alphaProvider
 * decide the backgrounds, which bar is shown, and how back is handled.
 */
@Composable
fun UserProfileTitle(
    modifier: Modifier = Modifier,
    viewModel: UserProfileViewModel,
    showPoints: Boolean = false,
    pointsUiState: PointsUiState?,
    showBell: Boolean = false,
    redDotCount: Int = 0,
    startIconRes: Int? = null,
    onStartIconClick: () -> Unit = {},
    endIconRes: Int? = null,
    testTag: String = "profile_settings_button",
    onEndIconClick: () -> Unit = {},
    onBellClick: (() -> Unit)? = null,
    showFollow: Boolean = false,
    profile: UserProfile? = null,
    onFollowButtonClick: () -> Unit,
    onPointsIconClick: () -> Unit,
    showOcCreate: Boolean = false,
    onOcCreateClick: () -> Unit = {},
    transition: Float = 0f,
    alphaProvider: () -> Float = { 1f },
) {
    // Collecting the profileEdit flow as state makes this recompose whenever the edit state's
    // display type changes.
    val profileEditDeferredValue by viewModel.profileEdit.collectAsState()
    val ocDisplay = profile?.ocDisplay
    // This is false when profile, ocDisplay or avatarType is null, or when the type differs from
    // AvatarType.OC.value.
    val isOcDisplay = ocDisplay?.avatarType?.let { it == AvatarType.OC.value } ?: false
    // Full-body mode needs both an OC avatar and a FULL_BODY display type in the edit state.
    val isFullBody = isOcDisplay && profileEditDeferredValue.ocDisplayType == BodyType.FULL_BODY
    val background = Modifier.background(AppTheme.colors.background)
    // There are three cases for the strip behind the status bar. Full-body or create-entry uses
    // solid titleBackground. Any other OC display uses the theme background faded by
    // alphaProvider. Everything else uses the plain theme background.
    val startModifier = if (isFullBody || showOcCreate) {
        Modifier.background(AppTheme.colors.titleBackground)
    } else if (isOcDisplay) {
        val graphicsLayerModifier = Modifier.graphicsLayer {
            // The provider is read inside the graphicsLayer block, so alpha updates can apply at
            // the layer without recomposing. Clamping maps for example 1.3 to 1 and -0.2 to 0.
            // ModulateAlpha applies the alpha to each draw call without an offscreen buffer.
            alpha = alphaProvider().coerceIn(0f, 1f)
            compositingStrategy = CompositingStrategy.ModulateAlpha
        }
        graphicsLayerModifier.then(background)
    } else {
        background
    }
    // This uses the same three cases as startModifier, but the faded and default variants use
    // themeToTransTitleBg instead of a flat background.
    val endModifier = if (isFullBody || showOcCreate) {
        Modifier.background(AppTheme.colors.titleBackground)
    } else if (isOcDisplay) {
        val graphicsLayerModifier = Modifier.graphicsLayer {
            alpha = alphaProvider().coerceIn(0f, 1f)
            compositingStrategy = CompositingStrategy.ModulateAlpha
        }
        graphicsLayerModifier.themeToTransTitleBg()
    } else {
        Modifier.themeToTransTitleBg()
    }

    // transition is clamped to 0..1 and split at 0.5 into two ramps. At 0 ocAlpha is 1; at 0.25 it
    // is (0.5-0.25)/0.5 = 0.5; at 0.5 both are 0; at 0.75 otherAlpha is 0.5 and ocAlpha clamps
    // from -0.5 to 0; at 1 otherAlpha is 1.
    val clampedFactor = transition.coerceIn(0.0f, 1.0f)
    val ocAlpha = ((0.5f - clampedFactor) / 0.5f).coerceIn(0.0f, 1.0f)
    val otherAlpha = ((clampedFactor - 0.5f) / 0.5f).coerceIn(0.0f, 1.0f)

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // This empty Box only reserves the status-bar inset height and paints startModifier's
        // background behind the system bar.
        Box(
            modifier = startModifier
                .fillMaxWidth()
                .statusBarsPadding(),
            contentAlignment = Alignment.TopStart,
        ) {}

        // Children stack in order: background layer first, then whichever bar content is visible
        // above it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.commonTitleBarHeight),
            contentAlignment = Alignment.TopStart,
        ) {
            // endModifier is applied here as a full-size layer under the buttons, so its fade does
            // not affect the buttons themselves.
            Box(
                modifier = endModifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {}
            // System back is intercepted only in full-body mode and does the same thing as
            // OcTitleBar's close icon. In every other mode back is left to other handlers.
            BackHandler(enabled = isFullBody, onBack = viewModel::handleOcCloseAction)
            // ocAlpha above 0 needs transition below 0.5, and otherAlpha above 0 needs it above
            // 0.5. So at most one bar is composed at a time, and a faded-out bar is removed
            // entirely and takes no taps.
            if (ocAlpha > 0.0f) {
                DefaultTitleBar(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = ocAlpha },
                    profile = profile,
                    showPoints = showPoints,
                    pointsUiState = pointsUiState,
                    showBell = showBell,
                    redDotCount = redDotCount,
                    startIconRes = startIconRes,
                    onStartIconClick = onStartIconClick,
                    endIconRes = endIconRes,
                    testTag = testTag,
                    onEndIconClick = onEndIconClick,
                    onBellClick = onBellClick,
                    showFollow = showFollow,
                    onFollowClick = onFollowButtonClick,
                    onPointsClick = onPointsIconClick,
                    showOcCreate = showOcCreate,
                    onOcCreateClick = onOcCreateClick,
                )
            }
            // This drives the second half of the cross-fade. The close icon fades in as transition
            // moves from 0.5 to 1.
            if (otherAlpha > 0.0f) {
                OcTitleBar(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = otherAlpha },
                    onBackClick = viewModel::handleOcCloseAction,
                )
            }
        }
    }
}
