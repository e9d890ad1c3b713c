package app.ui.state

/**
 * What the storyboard editor's done button does: nothing while a save runs, save the draft when it
 * has changes, or close the editor otherwise.
 */
internal enum class StoryboardEditCompletionAction {
    DISABLED,
    CLOSE,
    SAVE,
}
