/*
 * Supplies a BoxScope composable lambda that passes its receiver to an empty private composable,
 * adding no UI.
 */
package compose.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object MaskViewComposables {

    fun getMaskViewLambda(): @Composable (BoxScope.() -> Unit) = {
        invokeContent(this)
    }

    // Draws nothing.
    @Composable
    private fun invokeContent(boxScope: BoxScope) {

    }
}
