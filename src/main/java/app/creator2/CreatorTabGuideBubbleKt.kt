/*
 * Draws a tappable pill-shaped text bubble with a small arrow image below it, and shows it in a
 * non-focusable popup that BubbleAnchorPositionProvider places above the composable hosting it.
 * The popup is added only after the first composition has been applied. It then logs a show event
 * once and renders the bubble, whose clicks go straight to the caller's callback.
 */
package app.creator2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.callelor.moment.home.R
import analytics.AppLogEventBuilder
import app.shadow.commonShadow
import kert.AppTheme
import app.compose2.debounceClick
import analytics.PageTracker

/**
 * The arrow image is centred under the pill, so the whole column points down at the anchor the
 * popup sits above.
 */
@Composable
fun CreatorTabGuideBubble(
    modifier: Modifier = Modifier,
    onBubbleClicked: () -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // debounceClick comes first in the chain, so the tap area covers the shadow, padding and
        // minimum height. heightIn keeps the pill at least 44dp tall even for short text.
        Box(
            modifier = Modifier
                .debounceClick { onBubbleClicked() }
                .commonShadow()
                .heightIn(min = 44.dp)
                .background(AppTheme.colors.renderOwnerContent, CircleShape)
                .padding(horizontal = 20.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.home_creator_tab_guide_bubble),
                color = AppTheme.colors.submitRoleName,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
            )
        }
        // Decorative, so it has no content description. Fit scales the drawable into the fixed 22
        // by 10 dp box.
        Image(
            painter = painterResource(R.drawable.home_icon_bottom_tab_bubble_arrow),
            contentDescription = null,
            modifier = Modifier
                .height(10.dp)
                .width(22.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

@Composable
fun CreatorTabGuideBubblePopup(
    onBubbleClicked: () -> Unit,
) {
    // Remembered so one provider instance is reused across recompositions.
    val popupPositionProvider = remember { BubbleAnchorPositionProvider() }
    var visible by remember { mutableStateOf(false) }
    // visible starts false and is set by an effect keyed on Unit. This adds the popup in a later
    // recomposition, and only once each time this composable enters composition.
    LaunchedEffect(Unit) {
        visible = true
    }
    if (visible) {
        // Keyed on Unit inside the visible branch, so the event is sent once when the popup first
        // appears, not on every recomposition. It records the page PageTracker reports at that
        // moment.
        LaunchedEffect(Unit) {
            AppLogEventBuilder.create("onboarding_creator_tab_bubble_show")
                .putString("current_page", PageTracker.currentPage())
                .send()
        }
        // Non-focusable, so the popup does not take focus or key input from the screen behind it.
        Popup(
            popupPositionProvider = popupPositionProvider,
            properties = PopupProperties(
                focusable = false,
            ),
        ) {
            CreatorTabGuideBubble(onBubbleClicked = onBubbleClicked)
        }
    }
}
