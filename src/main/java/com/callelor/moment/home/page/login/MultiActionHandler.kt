package com.callelor.moment.home.page.login

import android.text.SpannableString
import android.widget.TextView
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.unit.IntSize
import app.audio3.ExoAudioPlayer
import com.callelor.moment.common.bean.user.FollowType
import concurrent.NullValueException
import app.dubbing2.DubbingPlayer
import feed.card.FeedCardInteractionRailModule
import feed.card.FeedCardSaveProgressModule
import kotlinx.coroutines.av_2
import kotlinx.coroutines.cmci_2
import lacp.AppLogger
import okhttp3.Call
import profile.setListHeightPx

/**
 * Dispatches a single argument into an action on [target] selected by [variant].
 *
 * variant=0 → sets the spannable text on the TextView
 * variant=1 → Call.cancel()
 * variant=2 → stops the dubbing player's audio and resets its playback state
 * variant=3 → follow page key generation
 * variant=4 → invokes the comment callback with the comment id
 * variant=5 → FeedCardInteractionRail.onBoundsChanged(boundsInRoot)
 * variant=6 → GraphicsLayerScope.alpha sync
 * variant=7 → LazyVerticalGrid header height tracking
 * otherwise → resumes the continuation if it is still active
 */
class MultiActionHandler(
    val target: Any?,
    val variant: Int,
) : (Any?) -> Any? {
    /**
     * Every variant returns Unit except variant 3, which returns the page key string.
     */
    override fun invoke(p1: Any?): Any? = when (variant) {
        0 -> {
            (p1 as TextView).text = target as SpannableString
            Unit
        }
        1 -> {
            (target as okhttp3.Call).cancel()
            Unit
        }
        2 -> {
            // audioPlayer must be an ExoAudioPlayer, or the cast throws.
            val dp = target as DubbingPlayer
            (dp.audioPlayer as ExoAudioPlayer).player.stop()
            dp.resetPlaybackState()
            Unit
        }
        // Uses the relation type at index p1. If p1 is out of range or the type is null, it uses
        // the index itself. For example, p1 = 5 with three entries gives "follow_page_5".
        3 -> "follow_page_${(target as List<com.callelor.moment.common.bean.user.FollowType>).getOrNull(p1 as Int)?.relationType ?: (p1 as Int)}"
        // The callback's second argument is always null.
        4 -> {
            (target as (String, Any?) -> Unit)(p1 as String, null)
            Unit
        }
        5 -> {
            (target as FeedCardInteractionRailModule).onBoundsChanged((p1 as LayoutCoordinates).boundsInRoot())
            Unit
        }
        6 -> {
            (p1 as GraphicsLayerScope).alpha = (target as FeedCardSaveProgressModule).alpha
            Unit
        }
        7 -> {
            val height = (p1 as IntSize).height
            setListHeightPx(target as MutableIntState, height)
            // Logs at error level on every call with the new height.
            AppLogger.logE("LazyVerticalGrid header $height", "UserProfileScreen")
            Unit
        }
        else -> {
            val job = target as av_2
            job as cmci_2
            // A job that is no longer active is skipped, so a repeat call does nothing.
            if (job.isActive) {
                job.aw(NullValueException(job))
            }
            Unit
        }
    }
}
