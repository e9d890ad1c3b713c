/*
 * Keeps two composable slot lambdas for the dislike-reason dialog as single stored instances: a
 * close icon and a submit button label. Each getter returns that same lambda object on every call,
 * so callers share one reference instead of creating a new lambda each time.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import drawable.CommonIcons
import androidx.compose.ui.res.painterResource
import kert.AppTheme

object DislikeReasonDialogSingletons {

    /**
     * Created once when the object is initialized; the body only calls closeIcon, so painter and
     * tint are resolved during composition.
     */
    private val closeIconLambda: @Composable () -> Unit = { closeIcon() }

    fun getCloseIconLambda(): @Composable () -> Unit = closeIconLambda

    @Composable
    private fun closeIcon() {
        Icon(
            painter = painterResource(CommonIcons.commonClose),
            contentDescription = "close",
            tint = AppTheme.colors.notifyRoleChanged
        )
    }

    /**
     * The RowScope receiver lets this lambda fill row-scoped content slots.
     */
    private val submitButtonLambda: @Composable RowScope.() -> Unit = { submitButtonLabel() }

    fun getSubmitButtonLambda(): @Composable RowScope.() -> Unit = submitButtonLambda

    @Composable
    private fun RowScope.submitButtonLabel() {
        Text(
            text = stringResource(com.callelor.moment.home.HomeStrings.home_ai_dislike_submit),
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
        )
    }
}
