/*
 * Draws the title and a one-line description at the top of the insufficient-points recharge panel.
 * The description wording depends on whether an expense is given. A link inside the description
 * first logs a click event, then calls the caller's callback. The event carries the entry
 * parameters and the current points total. That total comes from a shared view model whose state
 * flow is collected here.
 */
package mers

import analytics.AppLogEventBuilder
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import home.points.text.LinkTextFactory
import recharge.PointRechargeInitParam
import app.util2.StringResources
import kert.AppTheme
import app.draft2.MainViewModelProvider

/**
 * 余额不足充值面板 - Header 组件
 *
 * 包含标题和描述文案（含可点击链接）
 *
 * @param expense 本次消耗的点数
 * @param initParam 初始化参数
 * @param onPointsDetailClick 点击描述文案中链接的回调
 */

@Composable
fun InsufficientRechargeHeader(
    expense: Int? = null,
    initParam: PointRechargeInitParam,
    onPointsDetailClick: () -> Unit
) {
    // The view model is fetched once when this composable enters composition, so recompositions
    // reuse the same instance and the same state flow.
    val viewModel = remember {
        MainViewModelProvider.getPointsViewModel()
    }
    // This is kept as a State object rather than unwrapped, so the click handler below reads the
    // total at click time instead of the value seen when the text was built.
    val uiState = viewModel.pointsState.collectAsState()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题栏
        Box(
            modifier = Modifier
                .heightIn(min = 36.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = stringResource(R.string.home_ai_recharge_unlock),
                color = AppTheme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Start
            )
        }

        // 获取颜色
        val primaryTextColor = AppTheme.colors.textPrimary
        // Both colors are captured here and used as remember keys, so a theme change rebuilds the
        // annotated text.
        val secondaryTextColor = AppTheme.colors.textSecondary

        // 构建描述文案的 AnnotatedString
        val columnAnnotatedString = remember(
            primaryTextColor,
            secondaryTextColor,
            expense,
            initParam,
            onPointsDetailClick
        ) {
            // With expense 30 the cost message is formatted with 30. With null, which is also the
            // default, the generic continue-recharging message is used.
            val text = if (expense != null) {
                StringResources.getString(R.string.home_flavor_insufficient_cost, expense)
            } else {
                StringResources.getString(R.string.home_flavor_recharge_continue)
            }
            LinkTextFactory.getPointDetailText(text, secondaryTextColor, primaryTextColor) {
                // When no points data is loaded, the current-number field is sent as an empty
                // string rather than being left out.
                AppLogEventBuilder.create("songguo_purchase_panel_click")
                    .putString("click_name", "view_detail")
                    .putString("current_page", initParam.fromPage)
                    .putBoolean("is_edit", initParam.isEdit)
                    .apply { putAll(initParam.creatorParams) }
                    .putString(
                        "current_songguo_num",
                        (uiState.value.pineconesData?.total ?: "").toString()
                    )
                    .report()
                // Reporting runs before the callback, so the event is logged even if the callback
                // navigates away.
                onPointsDetailClick()
            }
        }

        // 描述文案
        Text(
            text = columnAnnotatedString,
            color = AppTheme.colors.textSecondary,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 5.sp,
                maxFontSize = 15.sp,
                stepSize = 1.sp
            ),
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Start,
            maxLines = 1,
        )
    }
}
