/*
 * Provides the inspiration bar's title as a composable lambda. The lambda draws
 * InspirationBarTitle at full width in the theme's title text color for whatever title string it
 * receives.
 */
package feed.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import kert.AppTheme

object InspirationBarComposables {
    @Composable
    private fun titleBar(currentTitle: String) {
        InspirationBarTitle(currentTitle, AppTheme.colors.titleText, Modifier.Companion.fillMaxWidth())
    }

    fun getTitleBarLambda(): @Composable (String) -> Unit = { currentTitle ->
            titleBar(currentTitle)
        }
}
