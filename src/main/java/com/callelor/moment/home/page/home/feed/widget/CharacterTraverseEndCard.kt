/*
 * Draws the card shown at the end of a character-traverse feed: a hint row on top, then one of two
 * panels, and both panels end with the same one-click traverse button. The card's parameters flow
 * down into private helper composables. Clicks flow back up through the callbacks, and free-input
 * taps are first turned into a FreeInputEntry value. The two branches are chosen independently:
 * the hint row depends only on ocImageUrl and the panel only on options. The only remembered value
 * is the avatar download URL, which is kept in the avatar hint row.
 */
package com.callelor.moment.home.page.home.feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import app.compose2.debounceClick
import app.compose2.debugTestTag
import feature.config.IconResources
import kert.AppTheme
import traverse.FreeInputEntry
import traverse.CharacterTraverseOption
import traverse.hasCompleteCharacterTraverseOptions
import traverse.CharacterTraverseOptionsColumn

private const val TAG = "CharacterTraverseEndCard"

/**
 * modifier has no default, so every caller must pass one. It is applied only to the outer Column,
 * while each panel sets its own 12dp side margins.
 */
@Composable
fun CharacterTraverseEndCard(
    modifier: Modifier,
    inputBarText: String,
    options: List<CharacterTraverseOption> = emptyList(),
    /** 非空白时在卡片顶部提示行中显示该 OC 头像。 */
    ocImageUrl: String? = null,
    onOptionClick: (CharacterTraverseOption) -> Unit,
    onFreeInputClick: (FreeInputEntry) -> Unit,
    onOneClickTraverse: () -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // A null, empty or whitespace-only URL falls through to the icon row. The two rows take
        // different vertical space, 52 + 23 = 75dp against 33 + 29 = 62dp, so the panel below sits
        // 13dp lower when an avatar is shown.
        if (!ocImageUrl.isNullOrBlank()) {
            CharacterTraverseOcHintRow(
                ocImageUrl = ocImageUrl,
                modifier = Modifier.padding(bottom = 23.dp).wrapContentWidth().height(52.dp),
            )
        } else {
            CharacterTraverseDefaultHintRow(
                modifier = Modifier.padding(bottom = 29.dp).wrapContentWidth().height(33.dp),
            )
        }

        // The option panel appears only when the options pass the completeness check. Any other
        // list, including an empty one, shows the free-text panel with inputBarText. Each branch
        // reports a different FreeInputEntry, so the caller can tell which entry
        // opened the input.
        if (options.hasCompleteCharacterTraverseOptions()) {
            CharacterTraverseEndOptionsPanel(
                options = options,
                onOptionClick = onOptionClick,
                onInputClick = { onFreeInputClick(FreeInputEntry.OPTION_CHIP) },
                onOneClickTraverse = onOneClickTraverse,
            )
        } else {
            CharacterTraverseEndDefaultPanel(
                inputBarText = inputBarText,
                onInputClick = { onFreeInputClick(FreeInputEntry.LEGACY_INPUT_BAR) },
                onOneClickTraverse = onOneClickTraverse,
            )
        }
    }
}

/**
 * Places the prefix text, a 33dp icon and the suffix text 12dp apart. The icon size matches the
 * 33dp row height the caller sets, so the icon fills the row vertically.
 */
@Composable
private fun CharacterTraverseDefaultHintRow(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CharacterTraverseHintText(stringResource(R.string.home_character_traverse_end_card_hint_prefix))
        Image(
            painter = painterResource(IconResources.getCharacterTraverseIconRes()),
            contentDescription = null,
            modifier = Modifier.size(33.dp),
            contentScale = ContentScale.Fit,
        )
        CharacterTraverseHintText(stringResource(R.string.home_character_traverse_end_card_hint_suffix))
    }
}

/**
 * The whole rounded card is the tap target for free input, because debounceClick sits on the
 * Column itself. Modifier order matters here: the 12dp outer padding comes before the background,
 * so it stays outside the rounded shape. The inner padding comes after the click, so taps on the
 * padded edges still count. The primary button inside has its own debounceClick and calls
 * onOneClickTraverse instead of the input callback.
 */
@Composable
private fun CharacterTraverseEndDefaultPanel(
    inputBarText: String,
    onInputClick: () -> Unit,
    onOneClickTraverse: () -> Unit,
) {
    val themeColors = AppTheme.colors
    Column(
        modifier = Modifier
            .debugTestTag("feed_traverse_input_button")
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(themeColors.cardBackground, RoundedCornerShape(32.dp))
            .debounceClick(onClick = onInputClick)
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Shows a pen icon beside the caller's prompt text. The icon is tinted with the same
        // textPrimary colour as the text.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_pen),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(themeColors.textPrimary),
            )
            // weight(1f) gives the text all width left after the 20dp icon and 4dp gap, so long
            // prompts wrap instead of pushing the icon out of the row.
            Text(
                text = inputBarText,
                modifier = Modifier.weight(1f),
                color = themeColors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Start,
                lineHeight = 26.sp,
            )
        }

        // Draws a half-dp divider, 18dp below the prompt row, that spans the card width above the
        // button.
        Box(
            modifier = Modifier
                .padding(top = 18.dp)
                .fillMaxWidth()
                .height(0.5.dp)
                .background(themeColors.divider),
        )

        CharacterTraverseEndPrimaryButton(
            modifier = Modifier.padding(top = 16.dp),
            onClick = onOneClickTraverse,
        )
    }
}

/**
 * Unlike the default panel, this card surface is not clickable. Free input is reached only through
 * the chip that CharacterTraverseOptionsColumn reports via onFreeInputClick, which the caller maps
 * to FreeInputEntry.OPTION_CHIP.
 */
@Composable
private fun CharacterTraverseEndOptionsPanel(
    options: List<CharacterTraverseOption>,
    onOptionClick: (CharacterTraverseOption) -> Unit,
    onInputClick: () -> Unit,
    onOneClickTraverse: () -> Unit,
) {
    val themeColors = AppTheme.colors
    Column(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(themeColors.cardBackground, RoundedCornerShape(32.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The 10dp start padding insets the title from the card's 16dp inner padding, so it sits
        // 26dp from the card edge.
        Text(
            text = stringResource(R.string.home_character_traverse_options_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp),
            color = themeColors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
            lineHeight = 26.sp,
        )

        // The chips are always enabled here. Recommended-option taps go straight to onOptionClick
        // with the tapped option, and the 324dp cap limits each chip's width.
        CharacterTraverseOptionsColumn(
            options = options,
            enabled = true,
            chipGap = 12.dp,
            chipMaxWidth = 324.dp,
            onRecommendedClick = onOptionClick,
            onFreeInputClick = onInputClick,
            modifier = Modifier
                .padding(top = 14.dp)
                .fillMaxWidth(),
        )

        CharacterTraverseEndPrimaryButton(
            modifier = Modifier.padding(top = 16.dp),
            onClick = onOneClickTraverse,
        )
    }
}

/**
 * Used by both panels so the one-click action looks and tags the same in either. A corner radius
 * of 24dp is half the 48dp height, which gives fully round ends.
 */
@Composable
private fun CharacterTraverseEndPrimaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val themeColors = AppTheme.colors
    Box(
        modifier = modifier
            .debugTestTag("feed_one_click_traverse_button")
            .fillMaxWidth()
            .height(48.dp)
            .background(themeColors.buttonBackground, RoundedCornerShape(24.dp))
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.home_character_traverse_button_one_click_sparkles),
            color = themeColors.accent,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
        )
    }
}

/**
 * Shared by both hint rows so the prefix and suffix text use the same secondary colour and 17sp
 * medium type.
 */
@Composable
private fun CharacterTraverseHintText(
    text: String,
    modifier: Modifier = Modifier,
) {
    val themeColors = AppTheme.colors
    Text(
        text = text,
        modifier = modifier,
        color = themeColors.textSecondary,
        fontSize = 17.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Center,
        lineHeight = 26.sp,
    )
}

/**
 * Shows the prefix and suffix hint text on either side of a 52dp avatar whose bottom edge fades
 * out.
 */
@Composable
private fun CharacterTraverseOcHintRow(
    ocImageUrl: String,
    modifier: Modifier = Modifier,
) {
    val downloadUrl = remember(ocImageUrl) { OssUrlUtils.toDownloadUrl(ocImageUrl) ?: ocImageUrl }
    val themeColors = AppTheme.colors
    // Only the alpha of this colour affects the result, since DstIn keeps the drawn avatar scaled
    // by the mask's alpha and ignores its hue.
    val accentColor = themeColors.accent
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // offset only moves where the text is drawn, not the row's layout. Both texts are shifted
        // down 6dp relative to the centred avatar without changing the row's 52dp height.
        CharacterTraverseHintText(
            stringResource(R.string.home_character_traverse_end_card_hint_prefix),
            modifier = Modifier.offset(y = 6.dp),
        )
        AsyncImage(
            model = downloadUrl,
            contentDescription = null,
            modifier = Modifier
                .size(52.dp)
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // The mask must be drawn after the content, because DstIn works on pixels
                    // already in the layer. The avatar stays opaque down to 90% of its height and
                    // then fades over the last 0.1 × 52 = 5.2dp.
                    drawContent()
                    // 以渐变作遮罩，使头像底部淡出为透明
                    drawRect(
                        brush = Brush.verticalGradient(
                            0f to accentColor,
                            0.9f to accentColor,
                            1f to accentColor.copy(alpha = 0f),
                        ),
                        blendMode = BlendMode.DstIn,
                    )
                },
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop,
            filterQuality = FilterQuality.Medium,
        )
        CharacterTraverseHintText(
            stringResource(R.string.home_character_traverse_end_card_hint_suffix),
            modifier = Modifier.offset(y = 6.dp),
        )
    }
}

/**
 * Passes an empty option list and a null URL, so the preview shows the icon hint row and the
 * default free-text panel.
 */
@Preview(showBackground = true, backgroundColor = 0xFF1A1A1A)
@Composable
private fun PreviewCharacterTraverseEndCard() {
    CharacterTraverseEndCard(
        modifier = Modifier.padding(16.dp),
        inputBarText = "告诉我，你想要怎样穿越...",
        options = emptyList(),
        ocImageUrl = null,
        onOptionClick = {},
        onFreeInputClick = { _ -> },
        onOneClickTraverse = {},
    )
}
