/*
 * Adapts an index-based span callback for a lazy grid: it reads the list element at the given
 * index and passes scope, index and element to the action.
 */
package profile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemSpanProvider(
    private val action: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    private val list: List<Any?>
) : (LazyGridItemSpanScope, Int?) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        value: Int?
    ): GridItemSpan {
        // A null index throws NullPointerException; an index outside the list throws on the
        // lookup.
        val index = value!!
        val message = list[index]
        return action(scope, index, message)
    }
}
