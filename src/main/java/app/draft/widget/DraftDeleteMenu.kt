/*
 * Shows a one-item delete menu in a transparent full-screen dialog, placed just above an anchor
 * point given by an offset. DraftDeleteMenu opens the dialog, DraftDeleteMenuContent turns the
 * offset into padding for an arrow container, and DraftDeleteMenuItem draws the button and its
 * pressed mask. Tapping the backdrop or dismissing the dialog calls onClick only, while tapping
 * the button calls onClick and then onLongClick.
 */
package app.draft.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

import kert.AppTheme

import app.compose2.debounceClick
import app.compose2.debugTestTag

import compose.widget.BottomArrowContainer
import compose.widget.FullScreenDialog

import drawable.Dimens

/**
 * The default offset and no-op callbacks let the preview render it at the top-left corner.
 */
@Preview
@Composable
fun DraftDeleteMenu(
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
){
    // With dimAmount 0 nothing behind is darkened, and a dismiss request goes to onClick, like a
    // backdrop tap.
    FullScreenDialog(
        fullScreen = true,
        transparentStatusBar = false,
        dimAmount = 0f,
        onDismissRequest = onClick
    ) {
        DraftDeleteMenuContent(onClick, offset, onLongClick)
    }
}

@Composable
private fun DraftDeleteMenuContent(
    onClick: () -> Unit,
    offset: DpOffset,
    onLongClick: () -> Unit,
) {
    // The status-bar inset means the padding offsets below are measured from under the status bar.
    Box(
        modifier = Modifier.fillMaxSize()
            .statusBarsPadding()
            .debounceClick(onClick = { onClick() })
    ) {
        // The menu is shifted 54dp left of the anchor and clamped at the edge, e.g. x 100dp gives
        // 46dp, x 40dp gives 0dp.
        val x = (offset.x - 54.dp).coerceAtLeast(0.dp)
        // Place the menu above the anchor: subtract title bar, arrow and menu height
        val y = (offset.y - Dimens.commonTitleBarHeight - Dimens.arrowHeight - 44.dp).coerceAtLeast(0.dp)
        BottomArrowContainer(
            modifier = Modifier.align(Alignment.TopStart).padding(start = x, top = y)
        ) {
            DraftDeleteMenuItem(onClick, onLongClick)
        }
    }
}

@Composable
private fun BoxScope.DraftDeleteMenuItem(
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // The same remembered source feeds both debounceClick and the pressed state, so isPress
    // follows this button's touches.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    val isPress by interactionSource.collectIsPressedAsState()
    // The 44dp height matches the menu height subtracted when computing y in
    // DraftDeleteMenuContent.
    Row(modifier = Modifier.width(84.dp)
        .height(44.dp)
        .debugTestTag("draft_delete_menu_button")
        .debounceClick(
            onClick = {
                onClick()
                onLongClick()
            },
            interactionSource = interactionSource
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Absolute.Center,
    ) {
        Image(
            painter = painterResource(HomeDrawableIds.icon_story_del),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Text(
            modifier = Modifier.padding(start = 2.dp),
            text = stringResource(HomeStringIds.home_draft_delete_button),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
    }
    // The mask is drawn after the Row so it lies on top, and matchParentSize sizes it to the
    // enclosing box rather than to the Row.
    if (isPress) {
        Box(
            Modifier.matchParentSize().background(AppTheme.colors.pressedMask)
        )
    }
}
