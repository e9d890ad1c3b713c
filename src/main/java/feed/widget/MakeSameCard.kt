/*
 * Renders a "make same" card: a centered title row of two labels around an icon, then a rounded
 * card holding a placeholder line, the question text and a full-width button that calls
 * onMakeSameClick. Each label comes from a config source, either the ConfigManager map for
 * "story_copy_config"/"question_card_config" or UiConfigReader, and falls back to a string
 * resource when the config gives nothing. The config reads are wrapped in key-less remember
 * blocks, so they run once while the card stays in composition. Config changes after that are not
 * seen until the card is recomposed from scratch.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.config.ConfigManager
import app.config.UiConfigReader
import app.config.getString
import app.swipe.anim.logClickEnabled
import lacp.AppLogger as Logger
import app.compose2.roundedBackground
import app.shadow.TextShadowStyle
import kert.AppTheme
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.CopyData
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import feature.config.IconResources
import feature.config.LayoutDimens

/**
 * Log tag used only by the button's click handler.
 */
private const val TAG = "MakeSameCard"

/**
 * The modifier goes on the outer column. A null data still renders, with the default question
 * text. clickEnabled is passed to debounceClick as its enabled flag, and each change is logged.
 */
@Composable
fun MakeSameCard(
    modifier: Modifier,
    data: CopyData?,
    clickEnabled: Boolean = true,
    onMakeSameClick: () -> Unit,
) {
    val questionText = remember(data) {
        data?.questions?.firstOrNull()?.content?.takeIf { it.isNotBlank() }
            ?: data?.title?.takeIf { it.isNotBlank() }
    }

    // If the UI config lacks "question_description_text", or holds a non-String value there, the
    // safe cast yields null and the placeholder resource is used.
    val placeholderText = remember {
        (UiConfigReader.getUiConfig()?.get("question_description_text") as? String)
            ?: StringResources.getString(StringResIds.common_ui_qa_placeholder)
    }

    val bottomTextQuestionPrefix = remember {
        UiConfigReader.getQuestionCopyPrefix()
    }

    // Runs on first composition and again whenever clickEnabled changes. It logs the flag together
    // with the data current at that time.
    LaunchedEffect(clickEnabled) {
        logClickEnabled(clickEnabled, data)
    }

    // This is an unchecked cast to a nullable map. A null result is still passed to getString, and
    // every lookup then falls back to its string resource.
    val makeSameCardConfig = remember {
        ConfigManager.getConfigValue("story_copy_config", "question_card_config") as Map<String, Any?>?
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // 标题区域（左侧文案 + 图标 + 右侧文案）：保持自适应宽度
        val makeSameCardTitleShowText = makeSameCardConfig.getString("title")
            ?: stringResource(HomeStringResIds.home_feed_make_same_panel_left_label)
        // Right-hand title label. It uses the config "sub_title" when present, otherwise the
        // resource.
        val makeSameCardTitleChatShowText = makeSameCardConfig.getString("sub_title")
            ?: stringResource(HomeStringResIds.home_feed_make_same_panel_right_label)
        val makeSameCardQuestionShowText = questionText
            ?: stringResource(HomeStringResIds.home_feed_make_same_default_question)
        // Button action text, read from the config "action_title" with a resource fallback.
        val makeSameCardQCheckShowText = makeSameCardConfig.getString("action_title")
            ?: stringResource(HomeStringResIds.home_feed_make_same_panel_cta_action_title)

        // The row wraps its content width, so the parent column's horizontal centering places it.
        // The labels and icon are spaced 12dp apart.
        Row(
            modifier = Modifier
                .padding(bottom = LayoutDimens.storyMakeSameCardTitleBottomMargin)
                .wrapContentWidth()
                .height(LayoutDimens.storyMakeSameCardTitleHeight),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 文本：左侧标签
            Text(
                text = makeSameCardTitleShowText,
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
            )

            // 图标：使用 Fit 防止裁剪
            Image(
                painter = painterResource(IconResources.getMakeSameCardIconRes()),
                contentDescription = null,
                modifier = Modifier.size(33.dp),
                contentScale = ContentScale.Fit
            )

            // 文本：右侧标签
            Text(
                text = makeSameCardTitleChatShowText,
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
            )
        }

        // The background modifier spans the full width inside 12dp of horizontal padding. The
        // 16dp/24dp content padding is appended after it when the inner column is built.
        val cardBgModifier = roundedBackground(
            cornerRadius = 32,
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = AppTheme.colors.cardBackground,
        )

        // 卡片：水平居中
        Column(
            modifier = cardBgModifier.padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The placeholder uses the secondary color and normal weight, so it reads as a lighter
            // lead-in above the bolder question.
            Text(
                text = placeholderText,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.textSecondary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                lineHeight = 26.sp,
                style = TextShadowStyle(),
            )

            // 问题文本：展示原始问题
            Text(
                text = makeSameCardQuestionShowText,
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Start,
                lineHeight = 17.sp * 1.5f,
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 24.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextShadowStyle(),
            )

            // CTA 按钮：文字居中
            val copyBtnModifier = Modifier
                .debugTestTag(tag = "feed_make_same_button")
                .fillMaxWidth()
                .height(48.dp)
                .debounceClick(
                    enabled = clickEnabled,
                    onClick = {
                        Logger.log(
                            TAG,
                            "MakeSameCard onMakeSameClick invoke: clickEnabled=$clickEnabled, questionSheetId=${data?.questionSheetId}"
                        )
                        onMakeSameClick()
                    }
                )
                .background(AppTheme.colors.buttonBackground, CircleShape)
            // The button handler logs clickEnabled and data's questionSheetId before calling
            // onMakeSameClick. The Box fills the width at a fixed 48dp height and centers its
            // label.
            Box(
                modifier = copyBtnModifier,
                contentAlignment = Alignment.Center
            ) {
                // The prefix and action title are concatenated as is. For example, a prefix of "Q:
                // " with an action title of "Ask" shows "Q: Ask".
                Text(
                    text = "$bottomTextQuestionPrefix$makeSameCardQCheckShowText",
                    color = AppTheme.colors.buttonText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    lineHeight = 26.sp
                )
            }

        }

    }
}
