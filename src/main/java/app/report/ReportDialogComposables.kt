/*
 * Supplies two section header rows for a lazy list, one showing the report story string and one
 * the report user string, with identical styling.
 */
package app.report

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme

internal object ReportDialogComposables {

    /**
     * These are held as vals so callers pass the same lambda instance to a lazy list item on every
     * composition.
     */
    val obtaToItemLambda: @Composable LazyItemScope.() -> Unit = {
        obtaToItem()
    }

    val userReportItemLambda: @Composable LazyItemScope.() -> Unit = {
        userReportItem()
    }

    @Composable
    private fun LazyItemScope.obtaToItem() {
        // The offset shifts the drawn text 20dp to the right without changing its measured size,
        // unlike padding.
        Text(
            text = stringResource(com.callelor.moment.home.R.string.home_feed_report_story),
            color = AppTheme.colors.sectionTitle,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(top = 12.dp, bottom = 8.dp).offset(x = 20.dp)
        )
    }

    @Composable
    private fun LazyItemScope.userReportItem() {
        Text(
            text = stringResource(com.callelor.moment.home.R.string.home_feed_report_user),
            color = AppTheme.colors.sectionTitle,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(top = 12.dp, bottom = 8.dp).offset(x = 20.dp)
        )
    }
}
