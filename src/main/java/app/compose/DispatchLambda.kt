/*
 * Packs a one-argument callback and up to five captured values into a single Function1, with an
 * integer branch fixed at construction choosing the call target. The constructors differ in
 * parameter order and static types, but all fill the same five slots, and several reorder their
 * parameters. invoke casts each slot and its argument to the types the chosen target expects,
 * forwards them, and returns the target's result. Branch values outside 0 to 23 fall to the
 * share-result handler. All fields are immutable, so one instance calls the same target with the
 * same captures every time.
 */
package app.compose

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldCursorKt
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LifecycleOwner

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryPager
import com.callelor.moment.home.page.zendario.rolelibrary.RolePagerState
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import com.callelor.moment.home.page.main.viewmodel.MainViewModel
import com.callelor.moment.home.share.api.ShareApi

import interaction.InteractionHandler

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

import chat.ChatPayload
import chat.ChatOptions

import session.GlobalChatReplier

import positioning.BoundsTracker

import characters.CharacterPicker
import characters.CharacterPickerState

import pages.PageEffects
import pagemodel.PageModel

import canvas.CanvasEffects
import canvas.DrawEvent
import canvas.DrawTarget

import animation.AnimationHost
import animation.AnimationSpecHolder

import motion.MotionEffects
import motion.MotionController

import media.ImageEffects
import media.PressHandlers

import creator.CreatorState
import creator.CreatorScreen

import registry.ResultRegistry
import contract.ResultContract
import effects.SetObserver
import screen.LifecycleEffects
import touch.TouchTracker
import conversation.ConversationUpdater
import reply.ReplyState
import reply.ReplyRecord
import messaging.MessageSender
import preload.Preloader
import store.StoreEntry
import progress.ProgressEffects
import transform.LayerTransforms
import navigator.CreatorNavigator
import audio.AudioEffects
import gestures.TapHandlers
import share.ShareActions
import share.ShareState
import sharing.ShareResult

/**
 * Function1 that passes its argument, together with up to five captured values,
 * to the target selected by [branch].
 */
class DispatchLambda : Function1<Any?, Any?> {

	/**
	 * Values 0 to 23 each name one target; any other value, negative included, reaches the else
	 * branch.
	 */
	@JvmField
	val branch: Int

	/**
	 * Five capture slots shared by every branch; what each holds depends on branch. invoke casts
	 * them back, so a value of the wrong type surfaces only as a ClassCastException when the
	 * callback runs, while null passes through every cast.
	 */
	@JvmField
	val first: Any?
	@JvmField
	val second: Any?
	@JvmField
	val third: Any?
	@JvmField
	val fourth: Any?
	@JvmField
	val fifth: Any?

	/** Five captured states for branch 20. */
	constructor(fifth: State<*>?, first: State<*>?, second: State<*>?, third: State<*>?, fourth: State<*>?) {
		// Parameters arrive with fifth first, and branch 20 reads them back in that same order, so
		// LayerTransforms.applyTransform receives them exactly as passed here.
		branch = 20
		this.fifth = fifth
		this.first = first
		this.second = second
		this.third = third
		this.fourth = fourth
	}

	/** General constructor — up to 5 reference-type captures. */
	constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, branch: Int) {
		// Used when captures need no reordering; the caller must choose slot types that match the
		// casts of the given branch, e.g. branch 6 expects five MutableState values.
		this.branch = branch
		this.first = first
		this.second = second
		this.third = third
		this.fourth = fourth
		this.fifth = fifth
	}

	/** Captures with a string as the second argument; the string is stored as [third]. */
	constructor(first: Any?, third: String?, second: Any?, fourth: Any?, fifth: Any?, branch: Int) {
		// The second parameter is stored in third. With branch 11, a call (rect, "id", callback,
		// s, state, 11) hands rect, callback, "id", s, state to BoundsTracker.onPositioned in that
		// order.
		this.branch = branch
		this.first = first
		this.third = third
		this.second = second
		this.fourth = fourth
		this.fifth = fifth
	}

	/** Captures for branch 3. */
	constructor(first: Any?, second: Set<*>?, third: Set<*>?, fifth: State<*>?, fourth: State<*>?) {
		// Branch 3 is fixed here; fourth and fifth are swapped relative to parameter order, and
		// invoke passes fifth before fourth, so SetObserver.observeEffect sees them in constructor
		// order.
		branch = 3
		this.first = first
		this.second = second
		this.third = third
		this.fifth = fifth
		this.fourth = fourth
	}

	/** Captures with a leading string; the string is stored as [third]. */
	constructor(third: String?, first: Any?, second: Any?, fourth: Any?, fifth: Any?, branch: Int) {
		// The leading string goes to third; branches 7, 8, 9, 15, 17 and the else branch read
		// third first, so their target receives the string as its first argument.
		this.branch = branch
		this.third = third
		this.first = first
		this.second = second
		this.fourth = fourth
		this.fifth = fifth
	}

	/** Captures for branch 18. */
	constructor(first: Ref.BooleanRef?, fifth: State<*>?, second: HapticFeedback?, third: MutableState<*>?, fourth: MutableState<*>?) {
		// Branch 18 is fixed here; fifth is taken second and handed to PressHandlers.onPress
		// second again, matching constructor order.
		branch = 18
		this.first = first
		this.fifth = fifth
		this.second = second
		this.third = third
		this.fourth = fourth
	}

	/** Captures for branch 10. */
	constructor(first: MessageSender?, second: List<*>?, fourth: Ref.BooleanRef?, third: String?, fifth: MessageSender.Callback?) {
		// Branch 10 is fixed here; fourth is taken before third, and invoke reads them in that
		// same order, so MessageSender.applyMessages receives its arguments exactly as passed
		// here.
		branch = 10
		this.first = first
		this.second = second
		this.fourth = fourth
		this.third = third
		this.fifth = fifth
	}

	/**
	 * p1 is whatever the caller of the callback supplies, such as the DisposableEffectScope used
	 * by branches 0, 3, 5, 13, 15, 17, 21 and 22; the cast of p1 differs per branch, so one
	 * instance only suits one kind of caller.
	 */
	override fun invoke(p1: Any?): Any? {
		return when (branch) {
			0 -> LauncherEffects.registerEffect(first as LauncherHolder?, second as ResultRegistry?, third as String?, fourth as ResultContract?, fifth as State<*>?, p1 as DisposableEffectScope?)

			1 -> TextFieldCursorKt.a(first as CursorAnimationState?, second as OffsetMapping?, third as TextFieldValue?, fourth as LegacyTextFieldState?, fifth as Brush?, p1 as ContentDrawScope?)

			2 -> AndroidLegacyPlatformTextInputServiceAdapter.a(first as TextFieldValue?, second as AndroidLegacyPlatformTextInputServiceAdapter?, third as ImeOptions?, fourth as Function1<*, *>?, fifth as Function1<*, *>?, p1 as LegacyTextInputMethodRequest?)

			3 -> SetObserver.observeEffect(first, second as Set<*>?, third as Set<*>?, fifth as State<*>?, fourth as State<*>?, p1 as DisposableEffectScope?)

			4 -> RoleLibraryPager.onPage(first as List<*>?, second as RolePagerState?, third as Function1<*, *>?, fourth as PagerState?, fifth as State<*>?, p1 as RolePage?)

			5 -> LifecycleEffects.observeEffect(first as LifecycleOwner?, second as Function0<*>?, third as Function1<*, *>?, fourth as Function0<*>?, fifth as MutableState<*>?, p1 as DisposableEffectScope?)

			6 -> TouchTracker.onPoints(first as MutableState<*>?, second as MutableState<*>?, third as MutableState<*>?, fourth as MutableState<*>?, fifth as MutableState<*>?, p1 as List<*>?)

			// Branches 7 and 8 both reach ConversationUpdater but use the slots differently: in 7
			// second is the updater and first a payload, while in 8 first is the updater.
			7 -> ConversationUpdater.updateWithState(third as String?, first as ChatPayload?, second as ConversationUpdater?, fourth as String?, fifth as ReplyState?, p1 as ChatPayload?)
			8 -> ConversationUpdater.updateWithRecord(third as String?, first as ConversationUpdater?, second as String?, fourth as ReplyRecord?, fifth as String?, p1 as ChatPayload?)

			9 -> GlobalChatReplier.applyReply(third as String?, first as String?, second as GlobalChatReplier?, fourth as Int?, fifth as GlobalChatSessionReplyRequest?, p1 as ChatPayload?)

			10 -> MessageSender.applyMessages(first as MessageSender?, second as List<*>?, fourth as Ref.BooleanRef?, third as String?, fifth as MessageSender.Callback?, p1 as ChatPayload?)

			11 -> BoundsTracker.onPositioned(first as Rect?, second as Function2<*, *, *>?, third as String?, fourth as String?, fifth as MutableState<*>?, p1 as LayoutCoordinates?)

			12 -> CharacterPicker.onCharacterSelected(first as Function0<*>?, second as InteractionHandler?, third as Map<*, *>?, fourth as CharacterPickerState?, fifth as State<*>?, p1 as CharacterItem?)

			13 -> PageEffects.trackEffect(first as PageModel?, third as String?, second as String?, fourth as String?, fifth as LifecycleOwner?, p1 as DisposableEffectScope?)

			// Branch 14 reads second last, after the four other slots.
			14 -> CanvasEffects.onDraw(first as MutableState<*>?, third as MutableState<*>?, fourth as Context?, fifth as ContentHost?, second as DrawTarget?, p1 as DrawEvent?)

			15 -> MotionEffects.preloadEffect(third as String?, first as AnimationHost?, second as Preloader?, fourth as StoreEntry?, fifth as MotionController?, p1 as DisposableEffectScope?)

			// p1 is cast to Float?, so a boxed Float or null is expected and any other number type
			// throws; the same holds for branch 19.
			16 -> MotionEffects.onOffset(first as AnimationSpecHolder?, second as CoroutineScope?, third as MutableFloatState?, fourth as MutableState<*>?, fifth as Animatable<*, *>?, p1 as Float?)

			17 -> ImageEffects.loadEffect(third as String?, first as Context?, second as coil3.alqn_2?, fourth as MutableState<*>?, fifth as State<*>?, p1 as DisposableEffectScope?)

			18 -> PressHandlers.onPress(first as Ref.BooleanRef?, fifth as State<*>?, second as HapticFeedback?, third as MutableState<*>?, fourth as MutableState<*>?, p1 as Offset?)

			19 -> ProgressEffects.onProgress(first as Function0<*>?, second as CoroutineScope?, third as MutableFloatState?, fourth as MutableFloatState?, fifth as MutableState<*>?, p1 as Float?)

			20 -> LayerTransforms.applyTransform(fifth as State<*>?, first as State<*>?, second as State<*>?, third as State<*>?, fourth as State<*>?, p1 as GraphicsLayerScope?)

			21 -> CreatorScreen.initEffect(first as MainViewModel?, second as CreatorState?, third as ChatOptions?, fourth as GlobalZenroBexInitParam?, fifth as CreatorNavigator?, p1 as DisposableEffectScope?)

			// second and third both hold MediaPlayer arrays.
			22 -> AudioEffects.releaseEffect(first as LifecycleOwner?, second as Array<MediaPlayer?>?, third as Array<MediaPlayer?>?, fourth as MutableState<*>?, fifth as MutableState<*>?, p1 as DisposableEffectScope?)

			23 -> TapHandlers.onTap(first as InteractionHandler?, third as String?, second as Context?, fourth as CoroutineScope?, fifth as MutableState<*>?, p1 as Offset?)

			else -> ShareActions.onShareResult(third as String?, first as String?, second as String?, fourth as ShareApi?, fifth as ShareState?, p1 as ShareResult?)
		}
	}
}
