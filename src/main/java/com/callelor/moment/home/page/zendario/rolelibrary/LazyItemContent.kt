/*
 * Draws one tab chip in a horizontal lazy list for the tab at the given index. Fixed tabs take
 * their label from string resources and category tabs use their name. The selected chip gets
 * heavier text and a rounded filled background, and a small dot badge is drawn when showBadge
 * returns true. A click sends the tab to onTabSelected through a remembered, debounced
 * ActionDispatcher and is disabled for the tab that is already selected.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import com.callelor.moment.home.R
import kert.AppTheme as AppThemeTokens

class LazyItemContent(
    private val tabs: List<RoleTab>,
    private val selectedTab: RoleTab,
    private val onTabSelected: (RoleTab) -> Unit,
    private val showBadge: (RoleTab) -> Boolean,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val tab = tabs[index]
        // Selection is decided by equality with selectedTab, so only the matching tab is styled as
        // selected and made unclickable.
        val selected = tab == selectedTab
        Box(contentAlignment = Alignment.TopStart) {
            // This when is used as an expression without an else, so every kind of RoleTab needs a
            // branch here for the code to compile.
            val label = when (tab) {
                MineDestination -> stringResource(id = R.string.home_role_library_mine)
                PopularDestination -> stringResource(id = R.string.home_role_library_popular)
                is RoleCategoryTab -> tab.name
            }
            val textColor = if (selected) AppThemeTokens.colors.textOnSelected else AppThemeTokens.colors.textDefault
            val fontWeight = if (selected) FontWeight.W600 else FontWeight.W400
            // clip comes first so that the selected background fill gets the 22dp rounded corners.
            val chipModifier = Modifier
                .clip(RoundedCornerShape(22.dp))
                .then(
                    if (selected) {
                        Modifier.background(AppThemeTokens.colors.selectedBackground)
                    } else {
                        Modifier
                    },
                )
            val onTabClick = remember(
                onTabSelected,
                tab,
            ) {
                ActionDispatcher(0, onTabSelected, tab)
            }
            // The click modifier sits after the chip modifier and before the padding, so the whole
            // padded chip is the tap target.
            Text(
                text = label,
                modifier = chipModifier
                    .debounceClick(
                        enabled = !selected,
                        onClick = onTabClick,
                    )
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                color = textColor,
                fontSize = 15.sp,
                fontWeight = fontWeight,
                lineHeight = 24.sp,
            )
            // The dot is drawn after the text so it sits above it, placed 8dp in from the
            // top-right corner of the Box.
            if (showBadge(tab)) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-8).dp, y = 8.dp)
                        .size(6.dp)
                        .background(AppThemeTokens.colors.badgeColor, CircleShape),
                )
            }
        }
    }
}
