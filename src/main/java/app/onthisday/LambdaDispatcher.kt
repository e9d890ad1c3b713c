/*
 * One Function1 type serves many different lambdas: an id and four captured values are stored, and
 * invoke casts them and the call argument to the parameter types of the function that the id
 * picks. Each branch forwards the captures in its own order, so the field names say nothing about
 * target parameter positions. The secondary constructors only reorder their arguments into the
 * primary one, which lets a caller pass a State or a List in a different slot.
 */
package app.onthisday

import analytics.EventReporter
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import animated.AnimationTarget
import animated.animateOnText
import animatedmodel.AnimatedTextModel
import app.navigation2.NavigationTarget
import cardlayer.CardLayerParams
import cardlayer.applyCardLayer
import app.character2.CharacterListViewModel
import charactergrid.buildCharacterGrid
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.FollowType
import com.callelor.moment.home.share.api.ShareLinkData
import fadelayer.applyFadeLayer
import follow.buildFollowItems
import follow.FollowTabData
import gridlist.GridItemActions
import gridlist.buildGridItems
import app.onboarding.IntroAnimationState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import onboarding.arcCanvasDraw
import onboarding.onboardingLifecycleEffect
import onboarding.setupCardPlayback
import app.points.card.populatePointsList
import app.points.PointsTab
import profile.ProfileActions
import profile.ProfileItem
import profile.ProfileSession
import profile.ProfileViewModel
import profile.onProfileItemSelected
import profile.onProfileTextResult
import profile.registerProfileEffect
import profilepage.ProfileRequestCallback
import report.ReportViewModel
import report.populateReportItems
import selectlist.buildOptionItems
import shareaction.QqShareEvent
import shareaction.shareToQq
import app.lazylist.TopicViewModel
import topiclist.buildTopicItems
import usermodel.UserProfileRequest
import usermodel.UserProfileState
import videoplayer.observePlayerLifecycle

/**
 * 按 [dispatchId] 把四个捕获值和调用参数转交给对应的函数。
 */
class LambdaDispatcher(
    val dispatchId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : Function1<Any?, Any?> {

    /**
     * Takes the State first and stores it as fourth: LambdaDispatcher(s, a, b, c, 0) yields
     * first=a, second=b, third=c, fourth=s.
     */
    constructor(fourth: State<*>, first: Any?, second: Any?, third: Any?, dispatchId: Int) :
        this(dispatchId, first, second, third, fourth)

    /**
     * Same mapping with the State in the second slot: (a, s, b, c, id) stores first=a, fourth=s,
     * second=b, third=c.
     */
    constructor(first: Any?, fourth: State<*>, second: Any?, third: Any?, dispatchId: Int) :
        this(dispatchId, first, second, third, fourth)

    /**
     * Here the List comes second and is stored as first, while the leading argument becomes
     * second: (x, list, c, d, id) gives first=list, second=x.
     */
    constructor(second: Any?, first: List<*>, third: Any?, fourth: Any?, dispatchId: Int) :
        this(dispatchId, first, second, third, fourth)

    /**
     * The casts check only the raw class. A capture of the wrong class fails with
     * ClassCastException when invoke runs, not at construction, and a null capture fails the
     * non-null cast in the same way.
     */
    override fun invoke(p1: Any?): Any? {
        // The chosen call's value is returned as is; ids 0 to 19 each name one target, and every
        // other id, negatives included, goes to shareToQq.
        return when (dispatchId) {
            0 -> onThisDayThumbnailItems(
                first as List<*>,
                second as CoroutineScope,
                third as PagerState,
                fourth as State<*>,
                p1 as LazyListScope
            )

            // Here fourth is passed before second and third, so the grid builder receives list,
            // State, reporter, actions.
            1 -> buildGridItems(
                first as List<*>,
                fourth as State<*>,
                second as EventReporter,
                third as GridItemActions,
                p1 as LazyGridScope
            )

            // Both function captures are cast to Function1<*, *>, so their parameter types are not
            // verified here.
            2 -> buildFollowItems(
                first as FollowTabData,
                second as FollowType,
                third as Function1<*, *>,
                fourth as Function1<*, *>,
                p1 as LazyListScope
            )

            // Ids 3, 10, 14 and 15 all take a DisposableEffectScope as the call argument.
            3 -> registerProfileEffect(
                first as ProfileViewModel,
                second as ProfileSession,
                third as String,
                fourth as String,
                p1 as DisposableEffectScope
            )

            // p1 must be a String here, as in ids 6 and 9; it goes last after the four captures.
            4 -> onProfileTextResult(
                first as Function1<*, *>,
                second as UserProfileState,
                third as BaseUserInfo,
                fourth as String,
                p1 as String
            )

            5 -> onProfileItemSelected(
                first as Map<*, *>,
                second as Function1<*, *>,
                third as MutableState<*>,
                fourth as MutableState<*>,
                p1 as ProfileItem
            )

            // The ProfileActions capture is passed as an explicit argument of a call made through
            // the ProfileActions type, not used as a receiver.
            6 -> ProfileActions.submitProfileText(
                first as ProfileActions,
                second as UserProfileRequest,
                third as ProfileRequestCallback,
                fourth as String,
                p1 as String
            )

            // p1 is cast to Result<*>; the ObjectRef capture is a mutable box shared with whoever
            // created this dispatcher, so the callee can read or replace its element.
            7 -> ProfileViewModel.onRequestResult(
                first as ProfileViewModel,
                second as String,
                third as Ref.ObjectRef<*>,
                fourth as Map<*, *>,
                p1 as Result<*>
            )

            // first and second are swapped here: the String capture goes before the list.
            8 -> buildOptionItems(
                second as String,
                first as List<*>,
                third as String,
                fourth as Function1<*, *>,
                p1 as LazyListScope
            )

            // The Animatable is passed with star projections, so its value and vector types are
            // not checked.
            9 -> animateOnText(
                first as AnimatedTextModel,
                second as CoroutineScope,
                third as AnimationTarget,
                fourth as Animatable<*, *>,
                p1 as String
            )

            10 -> observePlayerLifecycle(
                first as LifecycleOwner,
                second as ExoPlayer,
                third as MutableState<*>,
                fourth as MutableState<*>,
                p1 as DisposableEffectScope
            )

            // The order is first, fourth, second, third; only first is a parameter object, and the
            // rest are States.
            11 -> applyCardLayer(
                first as CardLayerParams,
                fourth as State<*>,
                second as State<*>,
                third as State<*>,
                p1 as GraphicsLayerScope
            )

            // All four captures are States; fourth leads, then first, second, third.
            12 -> applyFadeLayer(
                fourth as State<*>,
                first as State<*>,
                second as State<*>,
                third as State<*>,
                p1 as GraphicsLayerScope
            )

            // first must be a Triple; the same captured Path and Paint objects are handed over on
            // every invoke.
            13 -> arcCanvasDraw(
                first as Triple<*, *, *>,
                second as Path,
                third as IntroAnimationState,
                fourth as Paint,
                p1 as DrawScope
            )

            // Ids 14 and 15 both swap first and second, which places the captured List second.
            14 -> onboardingLifecycleEffect(
                second as IntroAnimationState,
                first as List<*>,
                third as Set<*>,
                fourth as MutableIntState,
                p1 as DisposableEffectScope
            )

            15 -> setupCardPlayback(
                second as LifecycleOwner,
                first as List<*>,
                third as IntroAnimationState,
                fourth as MutableIntState,
                p1 as DisposableEffectScope
            )

            // From here through id 19, fourth leads every call, followed by first, second and
            // third.
            16 -> buildTopicItems(
                fourth as State<*>,
                first as MutableState<*>,
                second as TopicViewModel,
                third as Function1<*, *>,
                p1 as LazyListScope
            )

            17 -> buildCharacterGrid(
                fourth as State<*>,
                first as CharacterListViewModel,
                second as State<*>,
                third as MutableState<*>,
                p1 as LazyGridScope
            )

            18 -> populatePointsList(
                fourth as State<*>,
                first as Density,
                second as MutableState<*>,
                third as PointsTab,
                p1 as LazyListScope
            )

            19 -> populateReportItems(
                fourth as State<*>,
                first as ReportViewModel,
                second as Function1<*, *>,
                third as NavigationTarget,
                p1 as LazyListScope
            )

            else -> shareToQq(
                first as String,
                second as String,
                third as String,
                fourth as ShareLinkData,
                p1 as QqShareEvent
            )
        }
    }
}
