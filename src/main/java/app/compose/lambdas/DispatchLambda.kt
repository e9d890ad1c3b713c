/*
 * Turns one of eight fixed static calls into a one-argument function value. All six captured
 * values are set at construction and never change, and each call site reads them as one bundle.
 * Each invoke casts them to the parameter types of the call that switchIndex picks and appends the
 * runtime argument as the last parameter. The callee's return value is passed back unchanged.
 */
package app.compose.lambdas

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.foundation.border.BorderLogic
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputChange

import coil3.compose.AsyncImagePainter

import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.globalchat.StartOCCharacterGenerationRequest
import com.callelor.moment.home.page.zendario.rolelibrary.RoleEditorViewModel
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryComponents

import app.chat.GlobalZenroBexInput
import app.jalrarel.ZendaRioController
import app.zendario.form.QuateVikCard
import globalchat.ChatInputItem
import globalchat.GlobalChatUiState
import gesture.DragGestureHandler
import feed.FeedBaseImageWidget
import onboarding.OnboardingOverlay

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

// Several lambda bodies merged into one class; switchIndex selects the body that runs.
class `DispatchLambda`(val captured_0: Any?, val captured_1: Any?, val captured_2: Any?, val captured_3: Any?, val captured_4: Any?, val captured_5: Any?, val switchIndex: Int) : Function1<Any?, Any?> {
    /**
     * The type p1 must have depends on switchIndex, for example DrawScope for 0 and
     * GlobalChatUiState for 3 to 5; an argument of any other type throws ClassCastException before
     * the callee runs.
     */
    override fun invoke(p1: Any?): Any? {
        // Only 0 through 6 have their own branches; every other value, such as 7, 9 or -1, falls
        // through to the onboarding player effect.
        return when (switchIndex) {
            // Ref.FloatRef and Ref.ObjectRef are mutable boxes, so whatever the callee writes into
            // them stays visible to every other holder of the same Ref across calls.
            0 -> BorderLogic.a(captured_0 as BorderLogic, captured_1 as RoundRect, captured_2 as Ref.FloatRef, captured_3 as Ref.ObjectRef<Path?>, captured_4 as Path, captured_5 as Brush, p1 as DrawScope)
            1 -> RoleLibraryComponents.renderRoleList(captured_0 as () -> Unit, captured_1 as State<Boolean>, captured_2 as FocusRequester, captured_3 as () -> Unit, captured_4 as () -> Unit, captured_5 as RoleEditorViewModel, p1 as LazyListScope)
            // Casts to generic types such as MutableState<String?> check only the raw class at
            // runtime, so a wrong element type fails later, at first use inside the callee.
            2 -> DragGestureHandler.onDragChange(captured_0 as Pair<*, *>, captured_1 as MutableState<String?>, captured_2 as MutableState<String?>, captured_3 as MutableFloatState, captured_4 as MutableFloatState, captured_5 as MutableFloatState, p1 as PointerInputChange)
            // Branches 3 and 4 both take the same controller instance in captured_2 and differ
            // only in which card or request data they forward.
            3 -> ZendaRioController.confirmGlobalChatQuateVikCardAction(captured_0 as kotlin.String, captured_1 as GlobalChatUiState, captured_2 as ZendaRioController, captured_3 as kotlin.String, captured_4 as kotlin.String, captured_5 as QuateVikCard, p1 as GlobalChatUiState)
            4 -> ZendaRioController.confirmOCCharacterQuateVikCard(captured_0 as kotlin.String, captured_1 as kotlin.String, captured_2 as ZendaRioController, captured_3 as StartOCCharacterGenerationRequest, captured_4 as kotlin.String, captured_5 as kotlin.String, p1 as GlobalChatUiState)
            5 -> GlobalZenroBexInput.sendEditedMessage(captured_0 as ChatInputItem, captured_1 as WSRequest, captured_2 as kotlin.String, captured_3 as List<kotlin.String>, captured_4 as List<String>, captured_5 as GlobalZenroBexInput, p1 as GlobalChatUiState)
            // Function1 and Function2 casts are likewise unchecked for parameter types; a
            // mismatched callback fails only when invoked.
            6 -> FeedBaseImageWidget.updateImageState(captured_0 as kotlin.String, captured_1 as Function1<Any?, Unit>, captured_2 as Function2<Any?, Any?, Unit>, captured_3 as kotlin.String, captured_4 as MutableIntState, captured_5 as MutableState<Boolean?>, p1 as AsyncImagePainter.State)
            else -> OnboardingOverlay.onboardingPlayerEffect(captured_0 as CoroutineScope, captured_1 as Context, captured_2 as MutableState<MediaPlayer?>, captured_3 as Array<MediaPlayer?>, captured_4 as Array<MediaPlayer?>, captured_5 as MutableState<Int?>, p1 as DisposableEffectScope)
        }
    }
}
