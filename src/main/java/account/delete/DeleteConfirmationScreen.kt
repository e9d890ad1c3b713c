/*
 * Shows the first step of account deletion: a title, a centred warning text and a bottom confirm
 * button. The column lays the two texts out from the top, and the remaining height holds the
 * button. Tapping the button sets the view model's step to CONDITIONS. The screen keeps no state
 * of its own.
 */
package account.delete

import analytics.rememberPageTracker
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose2.debugTestTag
import com.callelor.moment.home.R
import compose.widget.BottomButton
import kert.AppTheme

/**
 * First step of account deletion: states what deleting means and moves on to the conditions step.
 * source is passed only to the page tracker.
 */
@Composable
fun DeleteConfirmationScreen(
    source: String,
    viewModel: LoginViewModel = viewModel()
) {
    // The page is registered with the tracker under the fixed name "delete_confirmation". Each
    // entry into this screen reports that same name.
    rememberPageTracker("delete_confirmation", source)

    // fillMaxSize gives the column the full height, so the weighted Box below has leftover space
    // to fill; without it the button would sit right under the warning.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.home_delete_account_title),
            modifier = Modifier.padding(top = 40.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.W600
        )

        // Padding order matters here: the 24dp top padding comes first, then full width, then 20dp
        // on each side inside that width. The warning therefore wraps within the screen width
        // minus 40dp.
        Text(
            text = stringResource(R.string.home_delete_account_warning),
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )

        // weight(1f) pins the button to the bottom of the remaining height.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The click only changes the view model's step to CONDITIONS. This screen does no
            // navigation itself.
            BottomButton(
                modifier = Modifier
                    .debugTestTag("profile_delete_account_confirm_button")
                    .padding(16.dp)
                    .align(Alignment.BottomCenter),
                buttonText = stringResource(R.string.home_delete_account_confirm),
                onClick = { viewModel.setStep(VerifyStep.CONDITIONS) }
            )
        }
    }
}
