/*
 * Renders a profile screen's bottom action card from two view-model flows. The edit state decides
 * whether role actions are offered and supplies the sticker overlay's layout parameters, while the
 * user profile decides whether a usable self character exists. With role support and an available
 * self character that has a reference image, the card shows two compact buttons and, below them, a
 * full-width inverted-color button that saves stickers and then opens role creation. Otherwise it
 * shows two wide buttons with trailing icons. Both layouts share one remembered flag that opens
 * the sticker overlay, and edit-appearance clicks are handed to the caller's callback.
 */
package app.avatar.upload

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.character.toCharacterItem

import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds


import analytics.Analytics

import kert.AppTheme

import profile.OcEditPanelTracker
import profile.UserProfileViewModel

import app.profile.RefreshMode

import app.profile.sticker.StickerSelectOverlay

import feature.config.LayoutDimens

import drawable.Dimens

import app.compose2.debounceClick

import app.shadow.commonShadow

/**
 * Recomposes whenever either collected flow emits. The caller's modifier styles only the Column,
 * not the overlay emitted after it.
 */
@Composable
internal fun HeaderOcBottomCard(
    modifier: Modifier,
    profileViewModel: UserProfileViewModel,
    onShowEditProfileOverlayClick: () -> Unit,
) {
    // A local, remembered flag for the sticker overlay. The sticker button in either branch sets
    // it, and only the overlay's onDismiss clears it, so it survives recomposition but not leaving
    // the composition.
    var stickerOverlayShown by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // Edit state that supplies isRoleTabSupported for the branch choice and ocLayoutParams for the
    // overlay. The argument-free collectAsState reads a StateFlow's current value, so there is a
    // state from the first composition on.
    val ocDisplayState by profileViewModel.profileEdit.collectAsState()
    // Nullable profile: a null profile, a missing self character or reference image, or an
    // available flag other than true all lead to the else branch.
    val userProfile by profileViewModel.userProfile.collectAsState()
    
    // Navigation bar insets are applied before the layout-specific top and bottom padding. Every
    // direct child gets the same spacing, including the gap between the compact row and the
    // create-story button.
    Column(
        modifier = modifier
            .navigationBarsPadding()
            .padding(
                top = LayoutDimens.userProfileOcBottomTopPadding,
                bottom = LayoutDimens.userProfileOcBottomBottomPadding
            ),
        verticalArrangement = Arrangement.spacedBy(LayoutDimens.userProfileOcBottomButtonSpacing),
    ) {
        // Role-based actions are only offered when the self character has a usable reference image
        if (ocDisplayState.isRoleTabSupported && userProfile?.selfCharacter?.referImage != null && userProfile?.selfCharacter?.available == true) {
            // The two compact buttons split the width: each has weight 1f, its 40 dp padding sits
            // only on its outer side, and 12 dp separates them. The row's fixed height reaches the
            // buttons through fillMaxHeight, which comes before OcSimpleButton's own height
            // modifier and so takes precedence.
            androidx.compose.foundation.layout.Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.commonBottomButtonHeight),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Same tracking key and overlay flag as the wide sticker button in the else
                // branch, drawn in the compact style with theme colors in normal order.
                OcSimpleButton(
                    modifier = Modifier
                        .padding(start = 40.dp)
                        .fillMaxHeight()
                        .weight(1f)
                        .debounceClick(
                            onClick = {
                                OcEditPanelTracker.trackClick("sticker")
                                stickerOverlayShown = true
                            },
                        ),
                    iconRes = HomeDrawableIds.home_icon_oc_procile_sticker_simple,
                    textRes = HomeStringIds.home_profile_tag_sticker,
                    contentColor = AppTheme.colors.contentColor,
                    containerColor = AppTheme.colors.containerColor,
                )
                // Apart from tracking, this button does no work of its own: opening the appearance
                // editor is left to the caller through onShowEditProfileOverlayClick.
                OcSimpleButton(
                    modifier = Modifier
                        .padding(end = 40.dp)
                        .fillMaxHeight()
                        .weight(1f)
                        .debounceClick(
                            onClick = {
                                OcEditPanelTracker.trackClick("edit_image")
                                onShowEditProfileOverlayClick()
                            },
                        ),
                    iconRes = HomeDrawableIds.home_icon_pen,
                    textRes = HomeStringIds.home_profile_edit_appearance,
                    contentColor = AppTheme.colors.contentColor,
                    containerColor = AppTheme.colors.containerColor,
                )
            }

            // The click reads the profile's current value at tap time, not the collected userProfile. The
            // analytics event is sent before the null chain, so a tap is recorded even when the
            // profile, self character or reference image is missing and no action runs.
            OcSimpleButton(
                modifier = Modifier
                    .padding(horizontal =  40.dp)
                    .debounceClick(
                        onClick = {
                            val clickEvent = Analytics.event("page_click", "current_page", "mine")
                            clickEvent.put("click_name", "use_my_role_create_story")
                            clickEvent.report()
                            profileViewModel.userProfile.value?.selfCharacter?.referImage?.toCharacterItem()?.let { item ->
                                // Pending sticker changes are saved first; the creation page opens once they are.
                                profileViewModel.saveStickers(RefreshMode.EXPLICIT) { profileViewModel.jumpToSelroToRoleTab(item) }
                            }
                        },
                    ),
                iconRes = HomeDrawableIds.home_icon_oc_procile_send,
                textRes = HomeStringIds.home_creator_use_my_role_create_story,
                contentColor = AppTheme.colors.containerColor,
                containerColor = AppTheme.colors.contentColor,
            )
        } else {
            // Wide fallback layout of full-width buttons with a leading icon, a left-aligned label
            // and a trailing icon. Its clicks track and act the same as the compact pair.
            OcButton(
                modifier = Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .debounceClick(
                        onClick = {
                            OcEditPanelTracker.trackClick("sticker")
                            stickerOverlayShown = true
                        },
                    ),
                startIcon = HomeDrawableIds.home_icon_oc_procile_sticker,
                endIcon = HomeDrawableIds.home_icon_oc_profile_add,
                textRes = HomeStringIds.home_profile_tag_sticker,
            )
            // Uses the person and arrow icons instead of the compact edit button's pen icon, but
            // sends the same tracking key and calls the same callback.
            OcButton(
                modifier = Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .debounceClick(
                        onClick = {
                            OcEditPanelTracker.trackClick("edit_image")
                            onShowEditProfileOverlayClick()
                        },
                    ),
                startIcon = HomeDrawableIds.home_icon_oc_profile_person,
                endIcon = HomeDrawableIds.home_icon_oc_profile_arrow,
                textRes = HomeStringIds.home_profile_edit_appearance,
            )
        }
    }

    // Emitted after the Column as its sibling in the caller's layout, not inside the card's
    // padding or spacing.
    if (stickerOverlayShown) {
        // With null layout parameters nothing is drawn, but the flag stays true. The overlay then
        // appears as soon as a later edit state supplies them, without a new tap.
        ocDisplayState.ocLayoutParams?.let { ocLayoutParams ->
            StickerSelectOverlay(
                ocLayoutParams = ocLayoutParams,
                profileViewModel = profileViewModel,
                onDismiss = { stickerOverlayShown = false },
            )
        }
    }
}

/**
 * Wide button whose label takes weight 1f, pushing the end icon to the far edge. The caller's
 * modifier comes before fillMaxWidth and the fixed height, so padding from the caller, such as 40
 * dp per side, narrows the button instead of padding its inside.
 */
@Composable
private fun OcButton(
    modifier: Modifier,
    startIcon: Int,
    endIcon: Int,
    textRes: Int,
) {
    // CircleShape rounds each corner by half the shorter side, which turns the wide row into a
    // capsule. The 20 dp inner padding keeps the icons clear of the rounded ends.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(LayoutDimens.userProfileOcBottomButtonHeight)
            .commonShadow(
            )
            .border(
                width = 0.5.dp,
                shape = CircleShape,
                color = AppTheme.colors.borderColor,
            )
            .background(
                color = AppTheme.colors.containerColor,
                shape = CircleShape,
            )
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A decorative 24 dp icon: the null contentDescription keeps it out of accessibility
        // announcements, and the tint makes it match the label color.
        Image(
            painter = painterResource(startIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(color = AppTheme.colors.contentColor),
        )

        // Weight 1f gives the label all space left between the two icons and the 6 dp gaps, so the
        // trailing icon stays at the end for any label length.
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.contentColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
        )
        
        // Same size and tint as the start icon, so both icons read alike whichever drawables are
        // passed.
        Image(
            painter = painterResource(endIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(color = AppTheme.colors.contentColor),
        )
    }
}

/**
 * Compact capsule variant whose colors come from the caller. The same shape therefore serves both
 * the theme-colored pair and the inverted create-story button, where contentColor and
 * containerColor are swapped.
 */
@Composable
private fun OcSimpleButton(
    modifier: Modifier,
    iconRes: Int,
    textRes: Int,
    contentColor: Color,
    containerColor: Color,
) {
    // Same height, border, shadow call and inner padding as OcButton. Arrangement.Center groups
    // the icon and label in the middle, and the background uses the passed containerColor instead
    // of the theme's.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(LayoutDimens.userProfileOcBottomButtonHeight)
            .commonShadow(
            )
            .border(
                width = 0.5.dp,
                shape = CircleShape,
                color = AppTheme.colors.borderColor,
            )
            .background(
                color = containerColor,
                shape = CircleShape,
            )
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 20 dp icon, smaller than OcButton's 24 dp, tinted with the passed contentColor so it
        // matches the label in either color order.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(color = contentColor),
        )
        // The 6 dp start padding supplies the gap between icon and label that spacedBy gives in
        // OcButton, because Arrangement.Center adds no spacing.
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.padding(start = 6.dp),
            color = contentColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
        )
    }
}
