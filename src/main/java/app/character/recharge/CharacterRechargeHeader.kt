/*
 * Renders a recharge header: a bold title above one line of prompt text whose wording depends on
 * whether a positive character cost was given. The prompt is built as styled link text, and
 * tapping its link part runs the caller's callback.
 */
package app.character.recharge

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util2.StringResources
import home.points.text.LinkTextFactory
import kert.AppTheme
import com.callelor.moment.home.R

/**
 * 角色充值头部信息组件
 * 显示充值/解锁标题和积分提示文本，提示文本由 [LinkTextFactory.getPointDetailText] 生成，其中的链接部分可点击。
 *
 * @param characterCost 角色消耗的积分，大于 0 时显示积分不足的提示
 * @param onPointsDetailClick 用户点击提示文本中的可点击片段时触发的回调
 */
@Composable
fun CharacterRechargeHeader(characterCost: Int ? = null, onPointsDetailClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 充值/解锁标题文本
        Box(
            modifier = Modifier
                .heightIn(min = 36.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            // The title is vertically centered in a box at least 36dp tall, so the header height
            // holds even for short text.
            Text(
                text = stringResource(R.string.home_ai_recharge_unlock),
                color = AppTheme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Start
            )
        }

        // Link parts use the same primary color as the title so they stand out from the
        // secondary-colored rest of the prompt.
        val linkColor = AppTheme.colors.textPrimary
        val defaultColor = AppTheme.colors.textSecondary
        // The prompt is cached across recompositions and rebuilt only when the link color, the
        // cost or the callback identity changes.
        val pointText = remember(linkColor, characterCost, onPointsDetailClick) {
            // A cost of 30 selects the insufficient-cost string formatted with 30; null, 0 or a
            // negative cost selects the recharge-continue string.
            LinkTextFactory.getPointDetailText(
                content = if ( characterCost != null && characterCost > 0) StringResources.getString(R.string.home_flavor_insufficient_character_cost, characterCost) else StringResources.getString(R.string.home_flavor_recharge_continue),
                textColor = defaultColor,
                linkColor = linkColor,
                openPointDetail = onPointsDetailClick
            )
        }
        // The prompt is held to one line: step-based auto size tries 15sp down to 5sp in 1sp steps
        // and uses the largest size that fits.
        Text(
            text = pointText,
            color = defaultColor,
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
