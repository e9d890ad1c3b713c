/*
 * Shares one lambda that draws FollowEmptyItem for every lazy-list slot, whatever its index.
 */
package follow.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object FollowTabPageSingletons {
    val emptyItemContent: @Composable LazyItemScope.(Int) -> Unit = {
        FollowEmptyItem()
    }
}
