/*
 * Supplies a LazyStaggeredGridItemScope composable lambda that emits one full-width spacer whose
 * height comes from the navigation bar insets, for use inside a lazy staggered grid.
 */
package compose.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object PullToRefreshStaggeredGridComposables {

    fun getPullToRefreshStaggeredGridLambda(): @Composable (LazyStaggeredGridItemScope.() -> Unit) = {
        invokeContent(this)
    }

    /**
     * The scope parameter is unused. With no navigation bar inset the spacer's height is zero, so
     * it adds no space.
     */
    @Composable
    private fun invokeContent(lazyItemScope: LazyStaggeredGridItemScope) {
        //这里是为了条目底部可见，不让虚拟导航栏挡住
        Spacer(modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth())
    }
}
