/*
 * Immutable snapshot of a pending image action, undo/redo availability and feedback rating state.
 */
package app.zendario.keys

data class ImageActionState(
    val pendingAction: ImageAction = ImageAction.NONE,
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    val feedbackState: Rating = Rating.NONE,
    val feedbackAcked: Boolean = false,
)
