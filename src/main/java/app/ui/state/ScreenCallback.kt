package app.ui.state

/**
 * The outcome of building a save request: [ValidResult] or [InvalidResult]. It declares no
 * members and only serves as their common type.
 */
internal sealed interface ScreenCallback
