/*
 * Renders a 36dp-high rounded box that holds centred text and calls onClick when tapped. The
 * background colour is read from the theme's isEnabled flag.
 */
package mers

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Box
import com.callelor.moment.home.HomeStrings
import app.compose2.roundedBackground
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme

/**
 * When the caller omits text, the default string resource is resolved during composition, so it
 * follows the current locale.
 */
@Composable
fun ZendaRioFinishButton(
    modifier: Modifier = Modifier,
    text: String = stringResource(HomeStrings.home_ai_next_step),
    testTag: String = "story_done_button",
    onClick: () -> Unit
) {
    // The theme flag only picks the colour; the click handler stays attached in both cases.
    val backgroundColor = if (AppTheme.colors.isEnabled) {
        AppTheme.colors.enabledColor
    } else {
        AppTheme.colors.disabledColor
    }

    // The height and test tag are chained onto the caller's modifier before roundedBackground
    // receives it along with 28 and the chosen colour. The padding and debounceClick are then
    // appended in that order.
    Box(
        modifier = roundedBackground(28, modifier.height(36.dp).debugTestTag(testTag), backgroundColor)
            .padding(horizontal = 14.dp)
            .debounceClick(onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        // The text colour comes from submitRoleName in both theme states; only the background
        // changes with isEnabled.
        Text(
            text = text,
            style = TextStyle(
                color = AppTheme.colors.submitRoleName,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
        )
    }
}
