/*
 * Renders one row of an asset record: the remark and a formatted time are stacked on the left, and
 * a signed amount sits on the right. The row is given the remembered interaction source and
 * overlay indication, and its debounced click handler is an empty lambda. The time text comes from
 * the private formatTimestamp extension below, which turns missing, zero or unformattable
 * timestamps into an empty string.
 */
package app.points

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.config3.AppFlavorConfig
import com.callelor.moment.common.bean.points.AssetRecord
import java.util.Date
import jwra.rememberOverlayIndication
import kert.AppTheme
import laro.DateFormatCache

/**
 * 积分明细项
 */
@Composable
fun PointDetailItem(
    modifier: Modifier = Modifier,
    assetRecord: AssetRecord,
) {

    // Remembered so that the same interaction source is kept across recompositions and passed to
    // the click modifier.
    val interactionSource = remember { MutableInteractionSource() }
    val overlayIndication = rememberOverlayIndication()

    Row (
        modifier = modifier
            .fillMaxWidth()
            .debounceClick(interactionSource = interactionSource, indication = overlayIndication){
            } // 点击效果
            .padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ){
        // 左侧标题与时间
        Column (
            modifier = Modifier.wrapContentHeight().weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // 标题
            Text(
                text = assetRecord.remark ?: "",
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
            // 时间
            val time = remember(assetRecord.lastTime) {
                // Formatted once per timestamp and not redone on recomposition.
                assetRecord.lastTime.formatTimestamp()
            }
            Text(
                text = time,
                modifier = Modifier
                    .padding(top = 4.dp),
                color = AppTheme.colors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400
            )
        }

        // 右侧金额
        val displayText = "${if(assetRecord.isIncome) "+" else "-"}${assetRecord.totalAmount}"
        // Income amounts use one of two flavor-dependent accent colors, and all other amounts use
        // the primary text color. The text above carries the matching sign: a non-income record
        // with totalAmount 20 shows "-20".
        val textColor = if (assetRecord.isIncome) {
            AppFlavorConfig.runByFlavorComposable({ AppTheme.colors.primaryColor }, { AppTheme.colors.secondaryColor })
        } else {
            AppTheme.colors.textPrimary
        }

        // The 40dp minimum keeps short amounts such as "+5" from narrowing this column, while the
        // left column's weight(1f) takes the rest of the row.
        Text(
            text = displayText,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W600,
            modifier = Modifier.widthIn(min = 40.dp)
        )
    }
}

// 时间戳格式化
private fun Long?.formatTimestamp(): String {
    return when {
        // Both null and 0 give an empty string, so the time Text still keeps its top padding but
        // shows nothing.
        this == null || this == 0L -> ""
        else -> {
            // Any exception thrown while formatting is caught and gives an empty string.
            try {
                // lastTime is taken as seconds and multiplied by 1000 because Date expects
                // milliseconds, so 1500 becomes 1500000.
                val date = Date(this * 1000)
                DateFormatCache.getDateFormat("yyyy-MM-dd HH:mm").format(date)
            } catch (e: Exception) {
                ""
            }
        }
    }
}
