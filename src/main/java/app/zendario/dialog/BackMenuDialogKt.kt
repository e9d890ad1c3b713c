/*
 * Shows a back-navigation menu as a full-screen dialog offering two choices: leave without saving,
 * or save a draft. BackMenuDialog lays out a full-size backdrop that dismisses on tap and pins an
 * arrow container near the top-start corner, below the status bar and title bar. Inside is a
 * column of two BackMenuOption rows separated by a thin divider. Each option keeps its own
 * interaction source, which feeds both its debounced click and its pressed overlay. Tapping an
 * option only calls that option's callback; only the backdrop tap and the dialog's dismiss request
 * call onDismiss.
 */
package app.zendario.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import kert.AppTheme

import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

import compose.widget.FullScreenDialog
import compose.widget.TopArrowContainer

import drawable.Dimens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip

/**
 * The default labels are resolved with stringResource when the dialog composes, so callers can
 * pass their own text or icon and still get the same layout.
 */
@Composable
fun BackMenuDialog(
    onDismiss: () -> Unit,
    onDoNotSaveAndReturn: () -> Unit,
    onSaveDraft: () -> Unit,
    doNotSaveText: String = stringResource(HomeStringIds.home_ai_no_save_return),
    saveDraftText: String = stringResource(HomeStringIds.home_ai_save_draft),
    saveDraftIcon: Int = HomeDrawableIds.icon_creator_save,
) {
    // onDismissRequest and the backdrop tap below both go to onDismiss, so a system dismiss and a
    // tap outside the menu are handled the same way.
    FullScreenDialog(
        true,
        true,
        false,
        0f,
        onDismissRequest = onDismiss,
    ) {
        // The backdrop fills the dialog, and any tap that no option consumes calls onDismiss. Its
        // top padding of status bar plus Dimens.commonTitleBarHeight and its start padding of 8dp
        // place the menu just under the title bar's leading edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .debounceClick(onClick = { onDismiss() })
                .statusBarsPadding()
                .padding(
                    start = 8.dp,
                    top = Dimens.commonTitleBarHeight,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            TopArrowContainer(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .align(Alignment.TopStart)
                    .commonShadow(radius = 12.dp),
            ) {
                // With IntrinsicSize.Min on the column and IntrinsicSize.Max on both options, the
                // column takes the larger of the two rows' natural widths. The divider and the
                // second option fill that width, so rows of 180dp and 140dp give a 180dp column.
                // The clip rounds the option backgrounds and pressed overlays to match the 12dp
                // shadow.
                Column(
                    modifier = Modifier
                        .width(IntrinsicSize.Min)
                        .clip(RoundedCornerShape(12.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The icon and the label share the destructive color to mark the choice that
                    // drops unsaved work.
                    BackMenuOption(
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .debugTestTag("draft_dialog_discard_button"),
                        icon = HomeDrawableIds.icon_creator_back,
                        tint = AppTheme.colors.destructiveColor,
                        label = doNotSaveText,
                        labelColor = AppTheme.colors.destructiveColor,
                        onClick = onDoNotSaveAndReturn,
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(AppTheme.colors.dividerColor),
                    )
                    // Only this option's icon can be changed by the caller; the discard icon is
                    // fixed.
                    BackMenuOption(
                        modifier = Modifier
                            .fillMaxWidth()
                            .width(IntrinsicSize.Max)
                            .debugTestTag("draft_dialog_continue_button"),
                        icon = saveDraftIcon,
                        tint = AppTheme.colors.primaryColor,
                        label = saveDraftText,
                        labelColor = AppTheme.colors.primaryColor,
                        onClick = onSaveDraft,
                    )
                }
            }
        }
    }
}

/**
 * Draws one menu row, an icon followed by a label, on the button background, with a debounced
 * click and an overlay while the row is pressed.
 */
@Composable
private fun BackMenuOption(
    modifier: Modifier,
    icon: Int,
    tint: Color,
    label: String,
    labelColor: Color,
    onClick: () -> Unit,
) {
    // remember keeps the same interaction source across recompositions. The click modifier and
    // collectIsPressedAsState must observe one instance; a new one on each recomposition would
    // lose the pressed state.
    val pressedState = remember {
        androidx.compose.foundation.interaction.MutableInteractionSource()
    }
    val isPressed by pressedState.collectIsPressedAsState()

    Box(
        modifier = modifier
            .background(AppTheme.colors.buttonBackground)
            .debounceClick(
                interactionSource = pressedState,
                onClick = { onClick() },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.padding(
                start = 12.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = 10.dp,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // contentDescription is null because the label next to the icon already states the
            // action. The tint recolors the icon to match the label.
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = tint(tint),
            )
            Text(
                text = label,
                modifier = Modifier.padding(start = 2.dp),
                style = androidx.compose.ui.text.TextStyle(
                    color = labelColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Start,
                ),
            )
        }
        // Overlay drawn over the whole option while it is pressed
        if (isPressed) {
            // matchParentSize sizes the overlay to the row after the row is measured, so showing
            // the overlay never changes the row's size.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(AppTheme.colors.pressedOverlay),
            )
        }
    }
}

/**
 * Renders the dialog with its default strings and icon and with callbacks that do nothing.
 */
@Preview(showBackground = true)
@Composable
fun BackMenuDialogPreview() {
    BackMenuDialog(
        onDismiss = {},
        onDoNotSaveAndReturn = {},
        onSaveDraft = {},
    )
}
