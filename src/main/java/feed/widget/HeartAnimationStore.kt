package feed.widget

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callelor.moment.home.HomeDrawableIds

class HeartAnimationStore {
    /**
     * The core state of the feature.
     */
    val animations = mutableStateListOf<HeartAnimation>()

    /**
     * This is the same list instance as animations, so changes through either one are shared.
     */
    val animationsView: SnapshotStateList<HeartAnimation> = animations

    val likeIconResIds = intArrayOf(
        HomeDrawableIds.icon_like_filled_1,
        HomeDrawableIds.icon_like_filled_2,
        HomeDrawableIds.icon_like_filled_3,
        HomeDrawableIds.icon_like_filled_4
    )

    var lastShownAt: Long = 0L

    /** Hearts made so far; it numbers each new heart's id and stacking order. */
    var heartCount: Int = 0

    /**
     * This only checks whether the animation's id matches, so it can serve as a removal predicate.
     */
    fun removeAnimationById(heartId: String, heartAnimation: HeartAnimation): Boolean {
        return heartAnimation.id == heartId
    }

    /** Drops the heart with [heartId] once its animation is done. */
    fun onAnimationFinished(heartId: String) {
        animations.removeAll { removeAnimationById(heartId, it) }
    }
}
