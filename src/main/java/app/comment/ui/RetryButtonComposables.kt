/*
 * Draws the common retry label as 14 sp text in the theme's primary text color. It is an extension
 * on RowScope, so it can be called only inside a Row.
 */
package app.comment.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.StringResIds
import kert.AppTheme

object RetryButtonComposables {
    @Composable
    fun RowScope.retryButton() {
        Text(
            text = stringResource(StringResIds.common_retry),
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp
        )
    }
}
