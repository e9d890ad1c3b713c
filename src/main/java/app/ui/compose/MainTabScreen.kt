/*
 * Wraps a main tab page in a dark-themed screen filled with the background color, and installs a
 * back handler that shows FinishBackPrompt. Unless the page pads itself, navigation bar insets
 * plus 49dp are added at the bottom.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose2.FinishBackHandler
import app.compose2.FinishBackPrompt
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import kert.AppTheme

@Composable
fun MainTabScreen(navigationBarPaddingSelf: Boolean = false, content: @Composable () -> Unit) {
    // main tab 页面都消费物理返回键。
    FinishBackHandler { FinishBackPrompt() }

    AppThemeScreen(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .let { modifier ->
                if (!navigationBarPaddingSelf) {
                    // The background is applied before this padding, so the padded bottom strip
                    // still shows the background color.
                    modifier.navigationBarsPadding().padding(bottom = 49.dp)
                } else {
                    // When navigationBarPaddingSelf is true, no inset is added and the content
                    // must handle it.
                    modifier
                }
            },
        themeConfig = darkThemeConfig()
    ) {
        content()
    }
}
