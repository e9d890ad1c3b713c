/*
 * Draws a vertical column of tappable option chips, each an icon next to a one-line label.
 * CharacterTraverseOptionsColumn filters the options through validCharacterTraverseOptions, then
 * emits one chip per remaining option, separated by chipGap. A chip's click is routed by the
 * option's type: recommended options go back through onRecommendedClick, and free-input options
 * call onFreeInputClick. The enabled flag reaches every chip's debounced click handler.
 */
package traverse

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag

/**
 * Width is capped at maxWidth and the label never wraps, so a long text ends in an ellipsis
 * instead of widening the chip.
 */
@Composable
private fun CharacterTraverseOptionChip(
    option: CharacterTraverseOption,
    tag: String,
    enabled: Boolean,
    maxWidth: Dp,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)

    // Background, border and click come before padding, so they cover the padded area too.
    Row(
        modifier = Modifier
            .debugTestTag(tag)
            .widthIn(max = maxWidth)
            .heightIn(min = 36.dp)
            .background(AppTheme.colors.chipBackground, shape)
            .border(0.5.dp, AppTheme.colors.chipBorder, shape)
            .debounceClick(enabled = enabled) {
                onClick()
            }
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription leaves the icon undescribed; only the label text is exposed.
        Image(
            painter = painterResource(option.iconResId),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Text(
            text = option.text,
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 20.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

@Composable
fun CharacterTraverseOptionsColumn(
    options: List<CharacterTraverseOption>,
    enabled: Boolean,
    chipGap: Dp,
    chipMaxWidth: Dp,
    onRecommendedClick: (CharacterTraverseOption) -> Unit,
    onFreeInputClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(chipGap),
        horizontalAlignment = Alignment.Start
    ) {
        val validOptions = options.validCharacterTraverseOptions()
        // The index counts within the filtered list, so the first valid option is tagged
        // feed_traverse_option_0 even if earlier entries were dropped.
        validOptions.forEachIndexed { index, option ->
            CharacterTraverseOptionChip(
                option = option,
                tag = "feed_traverse_option_$index",
                enabled = enabled,
                maxWidth = chipMaxWidth,
                onClick = {
                    when (option.type) {
                        // Only recommended clicks hand back the option; a free-input click carries
                        // no argument.
                        InputMode.RECOMMENDED -> onRecommendedClick(option)
                        InputMode.FREE_INPUT -> onFreeInputClick()
                    }
                }
            )
        }
    }
}
