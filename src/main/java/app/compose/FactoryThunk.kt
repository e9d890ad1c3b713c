/*
 * Packs a no-argument callback and two captured values into one Function0, with a branch fixed at
 * construction choosing the target that receives them. invoke casts first and second to the
 * target's parameter types and returns whatever the target returns. Branch values outside 0 to 28
 * reach CallbackEffects.invokeCallback. Only branch 17 has its own constructor; every other branch
 * can be built only with the general one.
 */
package app.compose

import activity.HostController

import android.app.Activity
import android.media.MediaFormat

import androidx.camera.camera2.adapter.SupportedSurfaceCombination
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.config.UseCaseGraphContext
import androidx.camera.camera2.pipe.CameraMetadata
import androidx.camera.video.internal.muxer.Media3MuxerImpl
import androidx.camera.video.internal.muxer.MediaMuxerImpl
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.SelectionManager_androidKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.retain.RetainKt
import androidx.compose.runtime.retain.RetainedValueHolder
import androidx.compose.runtime.retain.RetainedValuesStore
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.tooling.PreviewActivity
import androidx.lifecycle.apn

import com.callelor.moment.common.bean.brarotia.InterestTagData
import com.callelor.moment.common.utils.permission.PermissionHelper
import com.callelor.moment.home.page.zendario.rolelibrary.RoleCards
import com.callelor.moment.home.page.zendario.rolelibrary.RoleItem
import com.callelor.moment.home.page.zendario.rolelibrary.RoleEntry
import com.callelor.moment.home.page.zendario.rolelibrary.RoleRecognizer
import com.callelor.moment.home.page.zendario.rolelibrary.RoleGrid
import com.callelor.moment.home.page.zendario.rolelibrary.RoleGridState
import com.callelor.moment.home.page.login.LoginActions
import com.callelor.moment.home.page.login.LoginState
import com.callelor.moment.home.page.login.LoginForm
import com.callelor.moment.home.page.login.LoginFocus
import com.callelor.moment.home.page.onboarding.interest.InterestTags

import imaging.ImageComponent
import playback.PlaybackController
import timer.TimerEffects
import timer.TimerState
import screen.ActivityEffects
import focus.FocusActions
import permissions.PermissionRequest
import callbacks.CallbackEffects

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass

/**
 * Function0 that calls the target selected by [branch] with the two captured
 * values [first] and [second].
 */
class FactoryThunk : Function0<Any?> {

	/**
	 * Values 0 to 28 select a target; any other value, negative included, falls to the else
	 * branch.
	 */
	@JvmField
	val branch: Int

	/**
	 * The slot types depend on branch; a mismatched value throws ClassCastException only when
	 * invoke runs, while null passes every cast.
	 */
	@JvmField
	val first: Any?
	@JvmField
	val second: Any?

	/** Two captured values — covers most of the branches. */
	constructor(branch: Int, first: Any?, second: Any?) {
		// The caller pairs the branch with matching slot types, e.g. branch 22 needs a
		// FocusManager in first and a LoginState in second.
		this.branch = branch
		this.first = first
		this.second = second
	}

	/** Captures for branch 17. */
	constructor(second: Function0<*>?, first: RoleItem?) {
		// The Function0 parameter is stored in second and the role item in first.
		this.branch = 17
		this.second = second
		this.first = first
	}

	/**
	 * The target is called again on every invocation, so its effects repeat each time the thunk
	 * runs.
	 */
	override fun invoke(): Any? = when (branch) {
		0 -> HandlerUpdates.update(first as HandlerState?, second as Function0<*>?)
		1 -> PredictiveUpdates.update(first as PredictiveState?, second as Function2<*, *, *>?)
		// ── SupportedSurfaceCombination (CameraX) ──────────────────────────
		2 -> SupportedSurfaceCombination.aalz(first as SupportedSurfaceCombination?, second as List<*>?)
		// ── AeFpsRangeLegacyQuirk ──────────────────────────────────────────
		3 -> AeFpsRangeLegacyQuirk.a(first as CameraMetadata?, second as AeFpsRangeLegacyQuirk?)
		// ── UseCaseGraphContext ────────────────────────────────────────────
		4 -> UseCaseGraphContext.a(first as Map<*, *>?, second as UseCaseGraphContext?)
		// ── Media3MuxerImpl ────────────────────────────────────────────────
		5 -> Media3MuxerImpl.aaod(first as Media3MuxerImpl?, second as MediaFormat?)
		// ── MediaMuxerImpl ─────────────────────────────────────────────────
		6 -> MediaMuxerImpl.aalz(first as MediaMuxerImpl?, second as MediaFormat?)
		// ── AnimateAsStateKt ───────────────────────────────────────────────
		7 -> AnimateAsStateKt.a(first as kotlinx.coroutines.channels.alqn_2?, second)
		// ── LazyStaggeredGrid item provider ────────────────────────────────
		8 -> LazyStaggeredGridItemProviderKt.a(first as State<*>?, second as LazyStaggeredGridState?)
		// ── SelectionManager ───────────────────────────────────────────────
		9 -> SelectionManager_androidKt.acuf(first as SelectionManager?, second as MutableState<*>?)
		// ── TextFieldSelectionManager ──────────────────────────────────────
		10 -> TextFieldSelectionManager_androidKt.ah(first as TextFieldSelectionManager?, second as MutableState<*>?)
		// ── RetainedValueHolder ────────────────────────────────────────────
		11 -> RetainKt.a(first as RetainedValueHolder<*>?, second as RetainedValuesStore?)
		// ── CompositionErrorContext ────────────────────────────────────────
		12 -> CompositionErrorContextImpl.aalz(first as CompositionErrorContextImpl?, second)
		// ── PreviewActivity ────────────────────────────────────────────────
		13 -> PreviewActivity.alw(first as MutableIntState?, second as Array<*>?)
		14 -> apn.aed(first as androidx.lifecycle.ane_2?, second as androidx.lifecycle.aizi_2?)
		// ── WindowLayout ───────────────────────────────────────────────────
		15 -> androidx.window.layout.alqn_2.aed(first as androidx.window.layout.alw_2?, second as androidx.window.layout.ajsa_2?)
		// ── coil3 ──────────────────────────────────────────────────────────
		16 -> coil3.ab_2.a_2.aay(
			first as ImageComponent?,
			second as KClass<*>?,
		)
		// The only branch that reads second before first, which returns the two values to this
		// branch's constructor order.
		17 -> RoleCards.resolve(second as Function0<*>?, first as RoleItem?)
		18 -> RoleRecognizer.recognize(first as RoleEntry?, second as Function0<*>?)
		19 -> RoleGrid.scrollEffect(first as LazyGridState?, second as RoleGridState?)
		20 -> LoginActions.open(first as HostController?, second as String?)
		21 -> LoginForm.restore(first as LoginState?, second as MutableState<*>?)
		22 -> LoginFocus.clear(first as FocusManager?, second as LoginState?)
		// InterestTags.onTagClick receives the Function1 and the InterestTagData captured here;
		// the thunk itself supplies no argument.
		23 -> InterestTags.onTagClick(first as Function1<*, *>?, second as InterestTagData?)
		// second is a Ref.BooleanRef, a mutable box shared by reference, so the call sees any flag
		// value written through that same box elsewhere.
		24 -> PlaybackController.release(first as PlaybackController?, second as Ref.BooleanRef?)
		25 -> TimerEffects.tick(first as TimerState?, second as MutableState<*>?)
		26 -> ActivityEffects.check(first as Activity?, second as MutableState<*>?)
		// Both values are captured at construction, so the FocusManager and function used are
		// those current when the thunk was built.
		27 -> FocusActions.clearAndRun(first as FocusManager?, second as Function0<*>?)
		// ── PermissionHelper ────────────────────────────────────────────────
		28 -> PermissionHelper.handleRequest(first as PermissionRequest?, second as List<*>?)
		else -> CallbackEffects.invokeCallback(first as Function2<*, *, *>?, second as State<*>?)
	}
}
