package navigation

import android.app.Activity
import android.os.Build
import com.callelor.moment.common.AnimationResIds

/** Animation resource ids of an activity switch; 0 for both keeps the system default. */
data class ActivityTransition(val enterAnim: Int, val exitAnim: Int)

object TransitionDefaults {
    /** Closing slide: the page below comes back from the left while the closing page leaves to the right. */
    fun exitTransition(): ActivityTransition =
        ActivityTransition(AnimationResIds.set_translate_left_in, AnimationResIds.set_translate_right_out)
}

object ActivityNavigator {
    /** Finishes [activity] and plays [transition] for the close. */
    fun finishWithTransition(activity: Activity, transition: ActivityTransition) {
        activity.finish()
        if (transition.enterAnim == 0 && transition.exitAnim == 0) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, transition.enterAnim, transition.exitAnim)
        } else {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }
}
