/*
 * Adapts many different three-value callbacks to a single Function1 type. Each instance stores a
 * kind number and two captured values. When invoke runs, it casts the captured values and the
 * incoming event to the types that kind expects, then forwards all three to one target function.
 * The kind therefore fixes both the target and the meaning of arg1 and arg2, so the code that
 * builds an instance and this table must agree on slot order. Nothing is checked until invoke
 * runs, and invoke returns whatever the chosen target returns, which lets one class serve as state
 * reducer, effect body, lazy content builder or plain event handler.
 */
package app.globalchat2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester

import app.zendario.form.RoundActionsUiState
import app.zendario.form.StoryboardPageKey
import app.comic.actions.buildShareItemList
import app.comment.ui.CommentFocusCollector
import app.content.type.StoryboardEditInitParam
import app.context.actions.ImageUploadViewModel
import app.creator.entry.SelroToViewModel
import app.creator.entry.launchImageSelection
import app.gallery.MediaStoreFile
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.ui.GlobalChatFormCards
import app.globalchat.ui.StoryboardPageTypingState
import app.globalchat.ui.handleRoundActionsEvent
import app.home.HomeViewModel
import app.home.registerLifecycleObserver
import app.intro.content.observeLifecycle as observeIntroLifecycle
import app.fenbelix.FenbeLixWebViewStore
import app.fenbelix.OpenAlbumRequest
import app.fenbelix.RestartMode
import app.fenbelix.dispatchFeedCardEvent
import app.fenbelix.onFilePickerCancelled
import app.fenbelix.remix.RemixPanelController
import app.fenbelix.remix.onRolesSelected
import app.model2.StoryEntry
import app.navigation2.ContentItem
import app.referenceimage.CameraCaptureViewModel
import app.referenceimage.registerCameraDisposable
import app.report.MoreDialog
import app.obtato.FenbeLixReporter
import app.obtato.lifecycleResumeEffect
import app.story.FeedChromeCallbacks
import app.story.StoryFeedCardActions
import app.story.buildStoryImageKey
import app.ui.state.onPagesSaved
import app.ui.state.updatePageText
import api.errors.ChooseImagesRequest
import effects.ResumeEffectScope
import feed.card.invokeWithPageIndex
import feed.widget.HeartAnimationStore
import friends.FriendsViewModel
import friends.observeLifecycle
import mfis.AlbumPickerViewModel
import mfis.ReplaceSelectedImageLambda
import albumpicker.populateAlbumGrid
import mjor.FenviBexViewModel
import fenvibex.onRoleEditClick
import fenvibex.updateWidthIfUnset
import app.onthisday.OnThisDayViewModel
import onthisday.onMultiSelectResult
import share.ShareViewModel
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.data.ImageData

import kotlin.jvm.internal.Ref

/** One-argument callback that runs the lambda body selected by [kind] with the captured [arg1] and [arg2]. */
class DispatchLambda(
    val kind: Int,
    val arg1: Any?,
    val arg2: Any?,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * Secondary form for session-bound kinds: the session is stored in arg2 and kind moves to the
     * last parameter, so DispatchLambda(session, x, 1) equals DispatchLambda(1, x, session),
     * matching kinds 0 to 2, which read the session from arg2.
     */
    constructor(session: GlobalZenroBexSession, arg1: Any?, kind: Int) : this(kind, arg1, session)

    /**
     * A value of the wrong class in any slot fails its as-cast with ClassCastException when invoke
     * runs, not at construction. Any kind outside 0 to 28, negative ones included, reaches the
     * else branch.
     */
    override fun invoke(event: Any?): Any? =
        when (kind) {
            // Kinds 0 to 2 take the current GlobalZenroBexUiState as the event and get the
            // session from arg2.
            0 -> GlobalZenroBexSession.applyWebSocketMessage(
                arg1 as WSResponse,
                arg2 as GlobalZenroBexSession,
                event as GlobalZenroBexUiState,
            )
            // arg1 is a Ref.ObjectRef shared with the code that built this lambda, so the callee
            // sees whatever that holder contains when invoke runs, not what it held when the
            // lambda was created.
            1 -> GlobalZenroBexSession.loadMoreHistoryMessagesState(
                arg2 as GlobalZenroBexSession,
                arg1 as Ref.ObjectRef<*>,
                event as GlobalZenroBexUiState,
            )
            2 -> UploadPendingImagesLambda.applyUploadResult(
                arg2 as GlobalZenroBexSession,
                arg1 as BaseImageUploadBatchResult,
                event as GlobalZenroBexUiState,
            )
            // Casts such as List<*> and Function0<*> check only the outer class at runtime;
            // element types and function parameter types are not verified here.
            3 -> onPagesSaved(
                arg1 as StoryboardEditInitParam,
                arg2 as kotlin.jvm.functions.Function0<*>,
                event as List<*>,
            )
            4 -> updatePageText(
                arg1 as app.ui.state.ShowcaseViewModel,
                arg2 as StoryboardPageKey,
                event as String,
            )
            // Kinds whose event is a DisposableEffectScope act as DisposableEffect bodies, so the
            // target's return value is what Compose later uses to dispose the effect; the same
            // holds for kinds 7, 14, 16 and 28.
            5 -> GlobalChatFormCards.createStoryboardDisposableEffect(
                arg1 as kotlin.jvm.functions.Function1<*, *>,
                arg2 as StoryboardPageTypingState,
                event as DisposableEffectScope,
            )
            // Here the event is itself a no-argument function, passed on next to the captured one,
            // so the caller supplies one callback at invoke time and the builder supplies the
            // other.
            6 -> handleRoundActionsEvent(
                arg1 as RoundActionsUiState,
                arg2 as kotlin.jvm.functions.Function0<*>,
                event as kotlin.jvm.functions.Function0<*>,
            )
            7 -> registerCameraDisposable(
                arg1 as MutableState<*>,
                arg2 as CameraCaptureViewModel,
                event as DisposableEffectScope,
            )
            // With a LazyGridScope event this instance acts as grid content: each invoke adds
            // items to the scope it is given, as kind 21 also does and kind 27 does for a
            // LazyListScope.
            8 -> populateAlbumGrid(
                arg1 as androidx.compose.runtime.State<*>,
                arg2 as AlbumPickerViewModel,
                event as LazyGridScope,
            )
            // Both captured values are MediaStoreFile, so swapping them at construction still
            // compiles and casts fine but changes which file the target receives in each position.
            9 -> ReplaceSelectedImageLambda.replaceAndDedup(
                arg1 as MediaStoreFile,
                arg2 as MediaStoreFile,
                event as List<*>,
            )
            10 -> launchImageSelection(
                arg1 as SelroToViewModel,
                arg2 as kotlin.jvm.functions.Function1<*, *>,
                event as ImageData,
            )
            11 -> onRoleEditClick(
                arg1 as kotlin.jvm.functions.Function0<*>,
                arg2 as FenviBexViewModel,
                event as CharacterItem,
            )
            // The event is an IntSize, such as Modifier.onSizeChanged delivers, handed over with a
            // captured read-only state and a writable int state.
            12 -> updateWidthIfUnset(
                arg1 as androidx.compose.runtime.State<*>,
                arg2 as androidx.compose.runtime.MutableIntState,
                event as androidx.compose.ui.unit.IntSize,
            )
            13 -> onMultiSelectResult(
                arg1 as OnThisDayViewModel,
                arg2 as androidx.compose.runtime.State<*>,
                event as List<*>,
            )
            14 -> observeLifecycle(
                arg1 as androidx.lifecycle.LifecycleOwner,
                arg2 as FriendsViewModel,
                event as DisposableEffectScope,
            )
            // arg1 is a Ref.BooleanRef holder, so a flag written through it by the target is
            // visible to every piece of code sharing the same holder.
            15 -> FriendsViewModel.applyStoryRefresh(
                arg1 as kotlin.jvm.internal.Ref.BooleanRef,
                arg2 as BaseStory,
                event as app.model2.StoryEntry,
            )
            16 -> registerLifecycleObserver(
                arg1 as androidx.lifecycle.LifecycleOwner,
                arg2 as HomeViewModel,
                event as DisposableEffectScope,
            )
            // The event is cast to Long, so an event boxed as Int would fail the cast even though
            // the number fits.
            17 -> CommentFocusCollector.requestFocusAttempt(
                arg1 as FocusRequester,
                arg2 as MutableState<*>,
                event as Long,
            )
            18 -> onFilePickerCancelled(
                arg1 as FenbeLixWebViewStore,
                arg2 as OpenAlbumRequest,
                event as ContentItem,
            )
            19 -> dispatchFeedCardEvent(
                arg1 as FenbeLixReporter,
                arg2 as kotlin.jvm.functions.Function1<*, *>,
                event as RestartMode,
            )
            // The event is an Int position forwarded with a captured two-argument function and a
            // captured list.
            20 -> invokeWithPageIndex(
                arg1 as kotlin.jvm.functions.Function2<*, *, *>,
                arg2 as List<*>,
                event as Int,
            )
            21 -> MoreDialog.populateMoreItems(
                arg1 as List<*>,
                arg2 as MutableState<*>,
                event as LazyGridScope,
            )
            22 -> onRolesSelected(
                arg1 as RemixPanelController,
                arg2 as RoleLibraryViewModel2,
                event as List<*>,
            )
            // The event is LayoutCoordinates, such as position callbacks deliver, paired with a
            // writable int state that the target can update.
            23 -> StoryFeedCardActions.trackCardPosition(
                arg1 as FeedChromeCallbacks,
                arg2 as androidx.compose.runtime.MutableIntState,
                event as androidx.compose.ui.layout.LayoutCoordinates,
            )
            24 -> StoryFeedCardActions.removeLikeAnimation(
                arg1 as HeartAnimationStore,
                arg2 as SnapshotStateList<*>,
                event as String,
            )
            // Takes a String and a StoryEntry captured up front plus an Int event, and returns the
            // target's result to the caller.
            25 -> buildStoryImageKey(
                arg1 as String,
                arg2 as StoryEntry,
                event as Int,
            )
            26 -> lifecycleResumeEffect(
                arg1 as FenbeLixReporter,
                arg2 as androidx.compose.runtime.State<*>,
                event as ResumeEffectScope,
            )
            27 -> buildShareItemList(
                arg1 as androidx.compose.runtime.State<*>,
                arg2 as ShareViewModel,
                event as LazyListScope,
            )
            28 -> observeIntroLifecycle(
                arg1 as androidx.lifecycle.LifecycleOwner,
                arg2 as MutableState<*>,
                event as DisposableEffectScope,
            )
            else -> ImageUploadViewModel.onChooseImagesRequest(
                arg1 as ImageUploadViewModel,
                arg2 as ChooseImagesRequest,
                event as ContentItem,
            )
        }
}
