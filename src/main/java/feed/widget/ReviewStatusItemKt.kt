/*
 * Renders a 44dp-high status row for status codes 1 and 3, and emits nothing for any other value.
 * Code 3 places a 20dp reject icon before the label, while code 1 shows the label alone. The icon
 * and text each center themselves vertically, overriding the row's top alignment.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.shadow.TextShadowStyle
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import kert.AppTheme

// 审核状态项：仅在审核中（1）或被拒绝（3）时显示
@Composable
fun ReviewStatusItem(modifier: Modifier,status:Int){
    // Any other status, such as 0 or 2, emits no composable at all, so the caller's modifier and
    // the 44dp height take up no space.
    if(status == 1 || status == 3){
        Row(
            modifier = modifier.height(44.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only the rejected case gets the icon and its 2dp end gap, so the pending label
            // starts at the row's left edge.
            if(status == 3){
                Image(
                    painter = painterResource(HomeDrawableIds.icon_story_reject),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 2.dp)
                        .size(20.dp)
                        .align(Alignment.CenterVertically)
                )
            }
            // Inside this branch status is only ever 1 or 3, so the else arm below always means
            // the rejected label.
            Text(
                text = if(status == 1){
                    stringResource(R.string.home_review_status_pending)
                }else{
                    stringResource(R.string.home_review_status_rejected)
                },
                modifier = Modifier.align(Alignment.CenterVertically),
                color = AppTheme.colors.renderOwnerContent,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                style = TextShadowStyle()
            )
        }
    }
}
