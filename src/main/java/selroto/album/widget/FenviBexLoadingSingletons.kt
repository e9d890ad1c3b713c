package selroto.album.widget

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

object FenviBexLoadingSingletons {
    // Placeholder grid cell shown while the album is loading
    private val loadingItem: @Composable LazyGridItemScope.(Int) -> Unit = {
        FenviBexLoadingItem()
    }

    /**
     * The getter returns the one stored lambda, so every read yields the same instance.
     */
    @JvmStatic
    internal val loadingItemContent get() = loadingItem
}
