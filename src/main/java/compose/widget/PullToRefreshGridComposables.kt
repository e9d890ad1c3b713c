/*
 * Supplies a LazyGridItemScope composable lambda that emits one full-width spacer whose height
 * comes from the navigation bar insets, for use inside a lazy grid.
 */
package compose.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object PullToRefreshGridComposables {

    fun getPullToRefreshGridLambda(): @Composable (LazyGridItemScope.() -> Unit) = {
        invokeContent(this)
    }

    /**
     * The scope parameter is unused. With no navigation bar inset the spacer's height is zero, so
     * it takes no room.
     */
    @Composable
    private fun invokeContent(lazyItemScope: LazyGridItemScope) {
        //这里是为了条目底部可见，不让虚拟导航栏挡住
        Spacer(modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth())
    }
}
