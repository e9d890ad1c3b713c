/*
 * Shows a single line with the total follow count, formatted into a string resource, aligned to
 * the start of a padded full-width box.
 */
package follow.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import kert.AppTheme

@Preview
@Composable
fun FollowHeader(
    count: Int = 0,
) {
    // A minimum height of 22dp keeps the header from shrinking when the text is small.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 22.dp)
            .padding(
                horizontal = 20.dp,
                vertical = 4.dp,
            ),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The count fills the format argument of home_follow_total_count, and the preview shows
        // the default of 0.
        Text(
            text = stringResource(R.string.home_follow_total_count, count),
            color = AppTheme.colors.titleText,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
