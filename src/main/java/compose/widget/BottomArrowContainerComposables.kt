/*
 * Supplies a BoxScope composable lambda that passes its receiver to an empty private composable,
 * so it adds no UI.
 */
package compose.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object BottomArrowContainerComposables {

    fun getBottomArrowContainerLambda(): @Composable (BoxScope.() -> Unit) = {
        invokeContent(this)
    }

    // Draws nothing.
    @Composable
    private fun invokeContent(boxScope: BoxScope) {

    }
}
