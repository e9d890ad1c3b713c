package app.jalrarel

import com.callelor.moment.home.page.zendario.data.RoleItem
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda-style handler that runs one of two [GlobalChatDetailStore] operations for a role.
 *
 * It resolves the store through the captured [ZendaRioController] reference and the
 * current project id from its state, then calls the operation selected by [mode].
 */
class RoleActionLambda(
    private val mode: Int,
    private val owner: ZendaRioController,
    private val role: RoleItem,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val store = owner.chatStore
        // The project id is read from state at each call, not captured when the handler is built.
        val projectId = owner.stateProvider().currentProjectId
        // Only mode 0 saves the gender; any other value reports the role disabled.
        when (mode) {
            0 -> store.saveCharacterGender(projectId, role)
            else -> store.reportRoleDisabled(projectId, role)
        }
    }
}
