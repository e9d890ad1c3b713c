/*
 * Packs up to four captured values with a kind code into a no-argument function. Invoking it casts
 * the captures and forwards them to the one handler the kind selects, then returns that handler's
 * result. Kinds 0 to 9 each map to a fixed handler, and every other kind goes to the shot-info
 * action handler. Several kinds pass f4 before f3, so a caller must place each capture in the slot
 * that the handler's parameter position reads, not in argument order.
 */
package app.fenbelix

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import auth.AuthInterceptingStore
import auth.AuthPanelState
import app.compose.stability.BackStackManager
import backstack.NavEntryState
import app.model2.InteractiveComicFeedItem
import app.model2.PageData
import feedmodel.SharePlatform
import feedmodel.StoryPlayItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import navigation.ArtStyleRoute
import navigation.NavigationRoute
import navigation.ScreenRoute
import app.navigation2.CustomStyleKey
import app.navigation2.FenbeLixIntroKey
import qrcode.launchSave
import share.trackShareEvent
import shotinfo.ShotInfoIconDeepLinkHandler
import shotinfo.ShotInfoState
import app.story.FeedChromeCallbacks
import app.story.StoryFeedCardViewModel
import storyplayer.StoryFeedRequestHandler

// Holds four captured values; kind selects which callback runs with them.
class DispatchingLambda(
    val kind: Int,
    val f1: Any?,
    val f2: Any?,
    val f3: Any?,
    val f4: Any?,
) : () -> Any? {

    // The flag only selects this overload; the last two captures arrive in swapped order.
    constructor(kind: Int, f1: Any?, f2: Any?, f4: Any?, f3: Any?, swapped: Boolean) : this(
        kind, f1, f2, f3, f4,
    )

    /**
     * Kind 8: the arguments are stored so that invoke calls trackShareEvent in the order given
     * here. For example, (p, "a", "b", "c") stores f2="b" and f3="a", then calls
     * trackShareEvent(p, "a", "b", "c").
     */
    constructor(platform: SharePlatform, f3: String, f2: String, f4: String) : this(
        8, platform, f2, f3, f4,
    )

    /**
     * Kind 9 works the same way: createShotInfoGestureCallback receives the state and then the
     * three MutableStates in the order passed to this constructor.
     */
    constructor(shotInfoState: ShotInfoState, f4: MutableState<*>, f2: MutableState<*>, f3: MutableState<*>) : this(
        9, shotInfoState, f2, f3, f4,
    )

    override fun invoke(): Any? = when (kind) {
        0 -> onFeedCardLongPressed(f1 as FenbeLixViewModel2, f2 as InteractiveComicFeedItem, f3 as String, f4 as MutableState<*>)
        1 -> FenbeLixWebViewStore.putPendingRequest(f1 as Ref.ObjectRef<*>, f2 as FenbeLixWebViewStore, f3 as String, f4 as Map<String, Any?>)
        // Here f4 holds the MutableState<String> and f3 holds the MutableIntState, the reverse of
        // handler order. Kinds 3, 7 and 10 reorder f3 and f4 the same way.
        2 -> updateCardIdAndCount(f1 as PageData, f2 as PagerState, f4 as MutableState<String>, f3 as MutableIntState)
        3 -> StoryFeedRequestHandler.showCreatorPanel(f1 as FeedChromeCallbacks, f2 as StoryFeedCardViewModel, f4 as StoryPlayItem, f3 as String)
        4 -> AuthInterceptingStore.onAgreeClick(f1 as () -> Unit, f2 as AuthPanelState, f3 as String, f4 as MutableState<*>)
        5 -> NavigationRoute.onBindQuateVik(f1 as CustomStyleKey, f2 as NavEntryState, f3 as ArtStyleRoute, f4 as BackStackManager)
        6 -> NavigationRoute.onSwitchScreen(f1 as FenbeLixIntroKey, f2 as BackStackManager, f3 as NavEntryState, f4 as ScreenRoute)
        7 -> launchSave(f1 as CoroutineScope, f2 as Context, f4 as Bitmap, f3 as String)
        8 -> trackShareEvent(f1 as SharePlatform, f3 as String, f2 as String, f4 as String)
        9 -> ShotInfoIconDeepLinkHandler.createShotInfoGestureCallback(f1 as ShotInfoState, f4 as MutableState<*>, f2 as MutableState<*>, f3 as MutableState<*>)
        else -> ShotInfoIconDeepLinkHandler.onShotInfoAction(f1 as (Any?, Any?) -> Any?, f2 as ShotInfoState, f4 as MutableState<*>, f3 as MutableState<*>)
    }
}
