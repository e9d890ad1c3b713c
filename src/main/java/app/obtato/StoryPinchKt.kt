/*
 * Holds the pinch scale bounds and gives each story id its own transform state, remembered until
 * the id changes.
 */
package app.obtato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal const val MAX_PINCH_SCALE = 3.0f

@Composable
internal fun rememberStoryPinchController(storyId: String): MakeSameCardTransformState = remember(storyId) { MakeSameCardTransformState() }

internal const val MIN_PINCH_SCALE = 0.33333334f
