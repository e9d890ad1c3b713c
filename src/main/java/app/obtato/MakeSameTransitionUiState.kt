/*
 * Groups the layout parameters and scoped fraction a page uses during the transition.
 */
package app.obtato

import app.model2.FeedLayoutParam

internal data class MakeSameTransitionUiState(
    val imageCardParams: FeedLayoutParam?,
    val makeSameSourceImageCardParams: FeedLayoutParam?,
    val useMakeSameAnim: Boolean,
    val makeSameFraction: Float
)
