/*
 * Draws a rounded queue status bar with a one-line status label and a breathing cursor on the
 * left, and an optional cancel text button on the right. The label text depends on displayType and
 * minutes: PERSONAL_GENERATION shows a plain status, and every other type, null included, shows a
 * status with an estimated time. The cancel button appears only when showCancel is true. Its
 * debounced click calls onCancel if one is given. The caller sets the bar's size through modifier,
 * as the preview does with full width and the common bottom button height.
 */
package app.home.widget2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui.BreathingCursor
import app.compose2.debounceClick
import app.compose2.debugTestTag
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import drawable.Dimens
import kert.AppTheme

/**
 * 输入框上方排队状态栏
 *
 * 顶部区：状态文案 + 光标，可选右侧「取消」按钮。
 */
@Composable
fun QueueInputStateButton(
    modifier: Modifier = Modifier,
    color: Color=AppTheme.colors.backgroundSecondary,
    displayType: QueueDisplayType? = QueueDisplayType.BURST_GENERATION,
    minutes:Int = 0,
    cancelTestTag: String? = "queue_cancel_button",
    showCancel:Boolean,
    onCancel: (() -> Unit)? = null,
) {


    // The caller's modifier comes first, so any size or padding it sets applies before the test
    // tag and the 28.dp rounded background.
    Box(
        modifier = modifier
            .debugTestTag("queue_status_bar")
            .background(color, RoundedCornerShape(28.dp))
        ,
        contentAlignment = Alignment.TopStart
    ) {
        // 顶部区：状态文案 + 光标；有取消时右侧并排取消按钮，竖向撑满整列高度
        Row(
            modifier = Modifier
                .fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives this row all the width the cancel button leaves, so the button
            // keeps its natural width and the label absorbs any shortage.
            Row(
                modifier = Modifier
                    .padding(start = 20.dp)
                    .weight(1f)
                ,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Any value below 1, including 0 and negatives, shows the under-one-minute text;
                // for example, minutes = 3 formats the minutes string with 3.
                val timeStr = if (minutes < 1) {
                    stringResource(HomeStringResIds.home_queue_time_under_1min)
                } else {
                    stringResource(HomeStringResIds.home_queue_time_minutes, minutes)
                }
                // timeStr is computed even for PERSONAL_GENERATION, where it goes unused.
                val statusText = when (displayType) {
                    QueueDisplayType.PERSONAL_GENERATION -> stringResource(HomeStringResIds.home_queue_status_simple)
                    else ->  stringResource(HomeStringResIds.home_queue_status_with_time, timeStr)
                }
                // Its own weight(1f) fills the row, so the cursor sits at the row's right edge
                // rather than right after the text. Auto-size steps the font down from 17.sp to
                // 10.sp to fit one line, and ellipsizes if the text still does not fit.
                Text(
                    text = statusText,
                    modifier = Modifier.debugTestTag("queue_status_label").weight(1f),
                    color = AppTheme.colors.textPrimary,

                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Left,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    autoSize = TextAutoSize.StepBased(minFontSize = 10.sp, maxFontSize = 17.sp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                BreathingCursor()
            }
            // Visibility depends only on showCancel; when it is true and onCancel is null, the
            // button is shown but tapping it does nothing.
            if(showCancel) {
                // 右侧取消按钮：与上方统一背景
                Box(
                    modifier = (cancelTestTag?.let { Modifier.debugTestTag(it) } ?: Modifier)
                        .fillMaxHeight()
                        .debounceClick(
                            onClick = { onCancel?.invoke() }
                        )
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                    ,
                    contentAlignment = Alignment.Center
                ) {
                    // The cancel box applies the test tag only when cancelTestTag is non-null, and
                    // fillMaxHeight makes its tap area span the bar's full height.
                    Text(
                        text = stringResource(StringResIds.common_cancel),
                        color = AppTheme.colors.textSecondary,

                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

            }

        }
    }
}

/**
 * Preview: 排队状态栏
 */
@Preview
@Composable
fun QueueInputStateButtonPreview() {
    // Uses the default BURST_GENERATION type, so the label shows the time-based status built from
    // 3 minutes, with no cancel button.
    QueueInputStateButton(
        modifier = Modifier.fillMaxWidth().height(Dimens.commonBottomButtonHeight),
        minutes = 3,
        showCancel = false
    )
}
