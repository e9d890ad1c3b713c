/*
 * Provides a composable "got it" label for row-based buttons. It draws the localized common_got_it
 * string in the theme's primary text color, at 19sp and font weight 600, with 10dp vertical
 * padding.
 */
package feed.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.StringResIds
import kert.AppTheme

object GuideLabelComposables {
    @Composable
    private fun RowScope.guideButtonLabel() {
        Text(
            text = stringResource(StringResIds.common_got_it),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 19.sp,
            fontWeight = FontWeight.Companion.W600,
        )
    }

    /**
     * Wraps the private extension in a lambda so that callers outside this object can pass the
     * label as RowScope content without access to guideButtonLabel.
     */
    fun getGuideLabelLambda(): @Composable RowScope.() -> Unit = { guideButtonLabel() }
}
