/*
 * Draws the splash skip label and has no click handling of its own, so the caller's modifier must
 * supply placement and taps. Both parameters have defaults, which lets @Preview render it as is.
 */
package splash.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.widget.liquidGlassStyle
import com.callelor.moment.common.StringResIds
import kert.AppTheme

/**
 * The "skip" label of the splash screen on a round glass background; [alpha] fades the whole
 * button.
 */
@Preview
@Composable
fun SkipIcon(modifier: Modifier = Modifier, alpha: Float = 1f) {
    // alpha is applied first, so it fades the glass style and the label together; the padding
    // after liquidGlassStyle sets the label's inset inside that style.
    Box(
        modifier = modifier
            .alpha(alpha)
            .liquidGlassStyle()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = stringResource(StringResIds.common_skip),
            color = AppTheme.colors.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
