package app.ui.softinput

import android.app.Activity

/**
 * Helper functions to set soft input mode in Activity.
 */
object SoftInputHelper {

    fun applySoftInputMode(activity: Activity, softInputMode: Int) {
        // Writing the attributes back makes the window apply the new mode.
        val attributes = activity.window.attributes
        attributes.softInputMode = softInputMode
        activity.window.attributes = attributes
    }
}
