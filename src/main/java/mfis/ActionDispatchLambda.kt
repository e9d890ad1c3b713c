/*
 * Forwards a call to the view model's data manager, choosing the launch method by mode.
 */
package mfis

import android.content.Context

class ActionDispatchLambda(
    private val mode: Int,
    private val controller: AlbumPickerViewModel,
    private val context: Context,
) {
    operator fun invoke() {
        // Mode 0 launches primary; every other value launches secondary.
        when (mode) {
            0 -> controller.dataManager.launchPrimary(context)
            else -> controller.dataManager.launchSecondary(context)
        }
    }
}
