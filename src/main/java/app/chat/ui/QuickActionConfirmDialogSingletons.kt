/*
 * Holds one stored composable lambda for the quick-action confirm dialog's cancel label, and its
 * getter hands every caller that same instance.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.StringResIds
import share.AutoFitText
import kert.AppTheme

object QuickActionConfirmDialogSingletons {

    private val cancelButtonLambda: @Composable RowScope.() -> Unit = { cancelButtonLabel() }

    fun getCancelButtonLambda(): @Composable RowScope.() -> Unit = cancelButtonLambda

    @Composable
    private fun RowScope.cancelButtonLabel() {
        // The label is passed a 15sp size with a 10sp minimum, with its color taken from the
        // theme.
        AutoFitText(
            text = stringResource(StringResIds.common_cancel),
            fontSize = 15.sp,
            minFontSize = 10.sp,
            fontWeight = FontWeight.W600,
            color = AppTheme.colors.notifyRoleChanged
        )
    }
}
