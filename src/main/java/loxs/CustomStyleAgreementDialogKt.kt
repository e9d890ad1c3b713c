/*
 * Shows the custom style agreement as a vertical overlay whose body comes from
 * agreementDescContent and whose single confirm button forwards to onAgree. When the dialog first
 * appears, it also launches dismissAgreementTip through the scheduler returned for Tag.HOME.
 */
package loxs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.swipe.anim.StandardVerticalOverLay
import compose.widget.StandardDialogButton
import com.callelor.moment.home.R
import kert.AppTheme

@Composable
fun CustomStyleAgreementDialog(
    onAgree: () -> Unit
) {
    // Keyed on Unit, so the effect runs once when the dialog enters composition and does not run
    // again on recomposition.
    LaunchedEffect(Unit) {
        SchedulerService.get(Tag.HOME).launch {
            AiStylePreference.dismissAgreementTip()
        }
    }

    // Dismissing the overlay does nothing, so the confirm button's call to onAgree is the only way
    // the caller hears back.
    StandardVerticalOverLay(
        containerColor = AppTheme.colors.primaryTextColor,
        title = stringResource(R.string.home_style_agreement_title),
        titleColor = AppTheme.colors.secondaryTextColor,
        content = {
            agreementDescContent()
        },
        primaryButton = StandardDialogButton(
            text = stringResource(R.string.home_style_agreement_confirm),
            textColor = AppTheme.colors.primaryTextColor,
            textSize = 15.sp,
            backgroundColor = AppTheme.colors.secondaryTextColor,
            pressedTextColor = AppTheme.colors.pressedColor,
            pressedBackgroundColor = AppTheme.colors.linkColor,
            fontWeight = FontWeight.W500,
            testTag = "custom_style_agreement_confirm_button",
            onClick = { onAgree() }
        ),
        onDismiss = { }
    )
}
