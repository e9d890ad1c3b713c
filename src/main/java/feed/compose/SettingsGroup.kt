/*
 * Draws settings as stacked rounded panels. SettingsLayout runs a builder against a new
 * SettingsScope to collect groups, then passes them to SettingsGroup. SettingsGroup draws one
 * panel per group, with a gap between panels and dividers between rows.
 */
package feed.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kert.AppTheme

@Composable
fun SettingsGroup(
    items: List<SettingItemConfig>,
    spacing: Dp = 24.dp,
    showDivider: Boolean = true,
    background: Color = AppTheme.colors.dismissPanel,
    cornerRadius: Dp = 20.dp,
    dividerColor: Color = AppTheme.colors.renderOwnerRolePanel,
    dividerPadding: Dp = 16.dp,
    modifier: Modifier = Modifier
) = Column(modifier, Arrangement.Top, Alignment.Start) {
    // The spacer goes only before groups after the first, so three groups get two gaps. A group
    // with no items still adds its gap but draws no panel.
    items.forEachIndexed { index, group ->
        if (index > 0) Spacer(Modifier.height(spacing))
        val groupItems = group.items
        when {
            // A lone item gets the fixed row height and the rounded background on its own
            // modifier, so no wrapping column is needed.
            groupItems.size == 1 -> groupItems.first().content(Modifier.height(56.dp)
                .background(background, RoundedCornerShape(cornerRadius)))

            groupItems.size > 1 -> Column(
                modifier = Modifier.background(background, RoundedCornerShape(cornerRadius)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                groupItems.forEachIndexed { i, item ->
                    item.content(Modifier.height(56.dp))
                    // A divider follows every row except the last, so three rows get two dividers.
                    if (showDivider && i < groupItems.size - 1) HorizontalDivider(
                        modifier = Modifier.padding(horizontal = dividerPadding),
                        0.5.dp,
                        dividerColor
                    )
                }
            }
        }
    }
}

@Composable
fun SettingsLayout(
    spacing: Dp = 24.dp,
    showDivider: Boolean = true,
    background: Color = AppTheme.colors.renderOwnerRolePanel,
    cornerRadius: Dp = 20.dp,
    dividerColor: Color = AppTheme.colors.groupDivider,
    dividerPadding: Dp = 16.dp,
    modifier: Modifier = Modifier,
    content: SettingsScope.() -> Unit
) {
    // A new scope is built on each composition, so groups never pile up across recompositions.
    val scope = SettingsScope()
    // This must run before SettingsGroup, which reads the groups the builder has filled.
    content(scope)

    SettingsGroup(
        items = scope.groups,
        spacing = spacing,
        showDivider = showDivider,
        background = background,
        cornerRadius = cornerRadius,
        dividerColor = dividerColor,
        dividerPadding = dividerPadding,
        modifier = modifier
    )
}
