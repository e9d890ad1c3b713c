/*
 * Draws a full-width bottom button of fixed height whose background color and text color depend on
 * the primary flag. Clicks go through a debounced click modifier, and a caller can replace the
 * default text with its own content.
 */
package compose.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import drawable.Dimens
import kert.AppTheme
import app.compose2.roundedBackground

@Composable
fun BottomButton(
    modifier: Modifier = Modifier,
    primary: Boolean = true,
    forceEnabled: Boolean = false,
    buttonText: String,
    fontSize: TextUnit = 18.sp,
    primaryColor: Color = AppTheme.colors.primary,
    secondaryColor: Color = AppTheme.colors.secondary,
    secondaryTextColor: Color = AppTheme.colors.secondaryText,
    onClick: () -> Unit,
    content: (@Composable BoxScope.(buttonText: String) -> Unit)? = null,
) {
    // Primary buttons are always clickable, and secondary ones only when forceEnabled is set, so
    // primary=false with forceEnabled=false leaves clicks disabled.
    val enabled = forceEnabled || primary

    // The caller's modifier gets full width and the shared button height first, then
    // roundedBackground and the debounced click wrap it.
    Box(
        modifier = roundedBackground(
            28,
            modifier
                .fillMaxWidth()
                .height(Dimens.commonBottomButtonHeight),
            if (primary) primaryColor else secondaryColor
        ).debounceClick(enabled = enabled, onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        // Custom content receives buttonText and replaces the default Text, so fontSize and both
        // text colors have no effect then.
        if (content != null) {
            content(buttonText)
        } else {
            Text(
                text = buttonText, color = if (primary) {
                    AppTheme.colors.onPrimary
                } else {
                    secondaryTextColor
                }, fontSize = fontSize, fontWeight = FontWeight.W600
            )
        }
    }
}
