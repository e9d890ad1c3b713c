/*
 * Holds one fixed Compose height, 245 dp, in a companion object.
 */
package story

import androidx.compose.ui.unit.dp

abstract class AddStoryDimensions {

    companion object {
        /**
         * Private, so only code inside AddStoryDimensions can read it.
         */
        private val ImageAddStoryKeyboardContentAreaHeight = 245.dp
    }

}
