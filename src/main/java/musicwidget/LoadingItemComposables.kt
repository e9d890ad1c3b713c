/*
 * Lazy-list item lambda that ignores its index and draws one loading placeholder row.
 */
package musicwidget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object LoadingItemComposables {

    val loadingItem: @Composable (LazyItemScope.(Int) -> Unit) = {
        MusicItemLoadingView()
    }
}
