package app.ui.state

/**
 * Outcome of saving the storyboard: SuccessResult with the saved pages, or FailedResult with the
 * message to show.
 */
internal sealed interface SaveResult
