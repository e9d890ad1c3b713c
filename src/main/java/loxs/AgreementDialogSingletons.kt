/*
 * Renders the agreement description as full-width text in the theme's link colour, at 15sp with a
 * 22sp line height; CustomStyleAgreementDialog in this package uses it as its content.
 */
package loxs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import kert.AppTheme

@Composable
internal fun agreementDescContent() {
    Text(
        text = stringResource(R.string.home_style_agreement_desc),
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.colors.linkColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 22.sp
    )
}
