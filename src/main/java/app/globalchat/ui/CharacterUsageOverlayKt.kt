/*
 * Shows a small floating menu with two choices, private use and public use, placed at an offset
 * the caller supplies. OCCharacterUsageScopeOverlay draws the menu inside BaseOverlayEx and builds
 * one row per choice through OCCharacterUsageScopeOption. Exactly one row shows a check mark,
 * taken from publicSelected. Picking a row reports the chosen visibility and then calls onDismiss,
 * so the caller both stores the choice and closes the menu.
 */
package app.globalchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.shadow.commonShadow
import app.swipe.anim.TransitionType
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme
import navigation.overlay.BaseOverlayEx

/**
 * Holds no state of its own: the current choice comes in as publicSelected, so the caller must
 * recompose with the new value after onVisibilitySelected.
 */
@Composable
internal fun OCCharacterUsageScopeOverlay(
    offsetX: Dp,
    offsetY: Dp,
    publicSelected: Boolean,
    onVisibilitySelected: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
	// visible is always true, so the caller shows or hides the menu by whether it calls this
	// composable at all.
	BaseOverlayEx(
		visible = true,
		dismissible = true,
		scrimAlpha = 0f,
		transition = TransitionType.FADE,
		alignment = Alignment.TopStart,
		onDismissAction = onDismiss,
	) {
		// The 112dp upward shift equals two 56dp rows, so the menu's bottom edge lands on offsetY;
		// offset comes before shadow and background, so both move with it.
		Column(
			modifier = Modifier
				.width(240.dp)
				.offset(
					x = offsetX,
					// menu is placed above the anchor point
					y = offsetY - 112.dp,
				)
				.commonShadow(
					radius = 24.dp,
					offset = 0.dp,
					blur = 32.dp,
				)
				.background(AppTheme.colors.popupBackground, RoundedCornerShape(24.dp)),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			// The rows report the value first and dismiss second, so the choice is delivered
			// before the menu closes.
			OCCharacterUsageScopeOption(
				iconRes = HomeDrawableIds.home_icon_character_lock,
				label = stringResource(HomeStringIds.home_character_private_use_only),
				selected = !publicSelected,
				onClick = {
					onVisibilitySelected(false)
					onDismiss()
				},
			)
			OCCharacterUsageScopeOption(
				iconRes = HomeDrawableIds.home_icon_character_earth,
				label = stringResource(HomeStringIds.home_character_public_use),
				selected = publicSelected,
				onClick = {
					onVisibilitySelected(true)
					onDismiss()
				},
			)
		}
	}
}

@Composable
private fun OCCharacterUsageScopeOption(
    iconRes: Int,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
	// debounceClick comes before padding, so the whole 56dp row, including its side padding, takes
	// clicks.
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(56.dp)
			.debounceClick(onClick = onClick)
			.padding(horizontal = 16.dp),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically,
	) {
		Icon(
			painter = painterResource(iconRes),
			contentDescription = null,
			modifier = Modifier.size(20.dp),
			tint = AppTheme.colors.textPrimary,
		)
		Text(
			text = label,
			modifier = Modifier
				.padding(start = 8.dp)
				.weight(1f),
			color = AppTheme.colors.textPrimary,
			fontSize = 15.sp,
			lineHeight = 20.sp,
			fontWeight = FontWeight.W500,
		)
		// An unselected row returns early, so no check mark is drawn and the weighted label fills
		// the row.
		if (!selected) {
			return@Row
		}
		Icon(
			painter = painterResource(HomeDrawableIds.icon_check_mark),
			contentDescription = null,
			modifier = Modifier.size(20.dp),
			tint = AppTheme.colors.textPrimary,
		)
	}
}
