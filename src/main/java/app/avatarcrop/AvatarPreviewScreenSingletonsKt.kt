/*
 * Supplies the change-avatar button label as a composable lambda for a row, showing the localized
 * string at 17 sp in medium (W500) weight.
 */
package app.avatarcrop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R

val avatarButtonLabel: @Composable RowScope.() -> kotlin.Unit @Composable get() = {
    Text(
            stringResource(R.string.home_profile_change_avatar),
            fontSize = 17.sp,
            fontWeight = FontWeight.W500
    )
}
