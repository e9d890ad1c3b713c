/*
 * Draws the style-generation progress state: a filled halo animation sized to the enclosing box,
 * then a centred progress message in the primary text colour.
 */
package loxs

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import oduf.HaloRiveAnimFilled
import com.callelor.moment.home.R
import kert.AppTheme

@Composable
internal fun BoxWithConstraintsScope.progressContent() {
    // maxWidth and maxHeight come from the BoxWithConstraintsScope receiver, so the animation
    // takes the full constraints of whichever box calls this.
    HaloRiveAnimFilled(
        scalexFilled = maxWidth,
        scaleyFilled = maxHeight
    )
    Text(
        text = stringResource(R.string.home_style_generating_progress),
        color = AppTheme.colors.primaryTextColor,
        fontSize = 17.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Center,
        lineHeight = 24.sp
    )
}
