/*
 * One single-argument callback class whose behavior is picked by the kind number fixed at
 * construction, with target, argument and input cast to the types that kind expects. Kind 0 maps a
 * BraraFenUiState to a new one, kinds 1 and 2 forward an item id plus the input to a two-argument
 * callback, kind 3 handles recognized text, kind 4 unregisters a frame callback, kind 5 pushes a
 * profile update, and any other kind removes a view from its parent.
 */
package lmor

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.PageContentState
import com.callelor.moment.home.page.zendario.rolelibrary.PageEmptyState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import app.zendario.form.PressGesture
import app.zendario.form.SaveGuideCard
import app.zendario.form.UserTextMessage
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import orfo.ProfileUpdater
import profilescreen.UserProfileUiState
import profileupdate.ProfileUpdateHandler
import app.util2.StringResources as ResourceHost
import app.toast.ToastUtils2

// 按 kind 分派的共享单参回调。
class BraraFenAction(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : Function1<Any?, Any?> {

    /**
     * Each kind must be paired with matching target, argument and input types, since every branch
     * casts directly and a mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val state = p1 as BraraFenUiState
                val viewModel = target as GlobalZenroBexViewModel
                val mergedRoles = viewModel.applyRecommendedRoleChanges(state.recommendedRoles, argument as List<RoleSummary>)
                val firstLoadState = state.recommendedRolesFirstLoadState
                // Kind 0 returns the new state here; every other kind falls through and returns
                // Unit.
                return state.copy(
                    recommendedRoles = mergedRoles,
                    recommendedRolesFirstLoadState = if (firstLoadState == PageContentState || firstLoadState == PageEmptyState) {
                        // The first-load state is recomputed from the merged roles only when it
                        // was content or empty, so a loading, idle or error state is never
                        // overwritten by a merge.
                        viewModel.recommendedRolesFirstLoadState(mergedRoles)
                    } else {
                        firstLoadState
                    }
                )
            }

            1 -> {
                target as Function2<String, OCCharacterSaveGuideOption, Unit>
                target.invoke((argument as SaveGuideCard).id, p1 as OCCharacterSaveGuideOption)
            }

            2 -> {
                target as Function2<String, PressGesture, Unit>
                target.invoke((argument as UserTextMessage).id, p1 as PressGesture)
            }

            3 -> {
                // Null or blank text shows a not-recognized toast; otherwise a present target
                // receives the text and the argument string, and a null target does nothing.
                val text = p1 as String?
                if (!text.isNullOrBlank()) {
                    (target as Function2<String, String, Unit>?)?.invoke(text, argument as String)
                } else {
                    ToastUtils2.shortToast(ResourceHost.getString(R.string.home_ai_text_not_recognized))
                }
            }

            4 -> (target as Choreographer).removeFrameCallback(argument as Choreographer.FrameCallback)
            5 -> {
                val profile = p1 as UserProfile
                // A null updater skips the update entirely.
                val updater = target as ProfileUpdater?
                if (updater != null) {
                    // Roles are read from the state's current value at the moment the callback
                    // runs.
                    val roles = (argument as State<UserProfileUiState>).value.roles
                    (updater as ProfileUpdateHandler).updateProfile(profile, roles)
                }
            }
            else -> (target as ViewGroup).removeView(argument as View)
        }
        return Unit
    }
}
