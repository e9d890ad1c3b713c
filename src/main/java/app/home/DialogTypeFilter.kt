/*
 * Predicate over dialogs that returns true only for GestureGuideDialogState or
 * FenbeLixSwipeGuideDialogState instances and false for every other dialog.
 */
package app.home

import app.dialog3.Dialog
import feed.widget.GestureGuideDialogState
import feed.widget.FenbeLixSwipeGuideDialogState

object DialogTypeFilter : (Dialog) -> Boolean {
    override fun invoke(dialog: Dialog): Boolean {
        return dialog is GestureGuideDialogState || dialog is FenbeLixSwipeGuideDialogState
    }
}
