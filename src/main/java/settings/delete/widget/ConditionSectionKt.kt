/*
 * Draws a titled list of conditions in a column. The title comes first, then one row per item with
 * a tinted dot icon before the text. A null or empty list shows only the title. A preview renders
 * two sample lines.
 */
package settings.delete.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.home.HomeDrawableIds

import androidx.compose.ui.graphics.ColorFilter.Companion.tint

import kert.AppTheme

@Composable
fun ConditionSection(title: String, list: List<String>?) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = title,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            color = AppTheme.colors.textPrimary,
        )

        // Rows are keyed by position, so Compose ties each row's state to its index rather than to
        // its text.
        list?.forEachIndexed { index, item ->
            key(index) {
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The dot is decorative, so it has no content description. It is tinted with
                    // textSecondary to match the item text, and its 22dp height sits beside the
                    // first text line because the row aligns to the top.
                    Image(
                        painter = painterResource(HomeDrawableIds.icon_account_del_dot),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp, 22.dp),
                        colorFilter = tint(AppTheme.colors.textSecondary),
                    )
                    Text(
                        text = item,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        color = AppTheme.colors.textSecondary,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun ConditionSectionPreview() {
    // Sample data for the IDE preview only.
    ConditionSection(title = "ceshi", list = listOf("本账号及通过本账号接入的第三方产品中没有未完成和/或存在争议的服务", "本账号无在任何纠纷、包括投诉举报、侵权等"))
}
