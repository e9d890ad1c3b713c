/*
 * Holds seventeen callback functions as read-only properties. It has no logic of its own, so every
 * behavior comes from the lambdas passed in when it is constructed.
 */
package app.story

import androidx.compose.ui.geometry.Offset
import traverse.CharacterTraverseOption
import traverse.FreeInputEntry
import traverse.TraverseRole
import traverse.TraverseSource

/**
 * Unlike the data classes beside it, this is a plain class, so two instances with the same lambdas
 * are still unequal and there is no copy().
 */
internal class StoryFeedChromeCallbacks(
    val onUserTouchingChanged: (Boolean) -> Unit,
    val onPinchingChanged: (Boolean) -> Unit,
    val onLongPressingChanged: (Boolean) -> Unit,
    val onPerformSwipeRight: (Boolean) -> Unit,
    val onPerformSwipeLeft: (Boolean) -> Unit,
    val onPauseOrResumeClick: () -> Unit,
    val onMakeSameDrag: (Float) -> Unit,
    val onMakeSameRelease: (Float) -> Unit,
    val onMakeSameEnter: () -> Unit,
    val onMakeSameExit: () -> Unit,
    val onMakeSameExitToFirstPage: () -> Unit,
    val onMakeSameClick: () -> Unit,
    val onLastPageTraverseInputClick: (FreeInputEntry) -> Unit,
    val onLastPageTraverseOptionClick: (CharacterTraverseOption) -> Unit,
    val onLastPageOneClickTraverse: () -> Unit,
    val onRedesignedPostPlayTraverseEntry: (TraverseSource, List<TraverseRole>) -> Unit,
    val onDoubleTap: (Offset) -> Unit,
)
