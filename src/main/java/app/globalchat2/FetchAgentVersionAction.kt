/*
 * Coroutine body that fetches a project's agent version through the session's use case and then
 * decides whether edit interrupt is on for that project. It is written as a hand-made state
 * machine. Label 0 starts the fetch and may suspend. Label 1 resumes with the fetched value or
 * rethrows its failure. Both paths then share the tail. The tail clears the session's in-flight
 * marker, drops results for a project the session no longer shows, records the project and writes
 * the flag into the store state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

import app.zendario.GetProjectAgentVersion
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.markLastEditableUserText

import lacp.AppLogger

class FetchAgentVersionAction(
    val session: GlobalZenroBexSession,
    val projectId: String,
    val mode: String,
    completion:
    Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 before the first run, 1 once the fetch has been started; any other value on entry throws.
     */
    var label = 0

    /**
     * Builds a fresh instance with the same captured values, so every launch gets its own label
     * starting at 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        FetchAgentVersionAction( session, projectId, mode, completion as Continuation<Any?>)
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? = (create(p1, p2) as FetchAgentVersionAction).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended_1 = COROUTINE_SUSPENDED
        var outcome = result.value
        val requestedProjectId = projectId
        val currentSession = session
        when (label) {
            0 ->{
                val useCase = session.getProjectAgentVersionUseCase
                this.label = 1
                // If the fetch completes without suspending, its value falls straight through to
                // the tail. Otherwise COROUTINE_SUSPENDED is returned, and the resume comes back
                // with label 1, where outcome is taken from result.
                outcome = useCase.fetchAgentVersion(
                    projectId = requestedProjectId,
                    mode = mode,
                    this,
                )
                if (outcome == coroutine_suspended_1) return coroutine_suspended_1
            }
            1 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        val versionResult = outcome as GetProjectAgentVersion.AgentVersionResult
        // Clears the marker only if it still names this project, so a newer in-flight request for
        // another project keeps its marker.
        if (currentSession.agentVersionInFlightForId == requestedProjectId) {
            currentSession.agentVersionInFlightForId = null
        }
        // Only a known agent version other than "2" turns edit interrupt off; a failed fetch keeps it supported.
        val versionSupported =
            if (versionResult is GetProjectAgentVersion.AgentVersionResult.Success && versionResult.agentVersion != "2") 0 else 1
        if (versionResult is GetProjectAgentVersion.AgentVersionResult.Failed) {
            AppLogger.logD("fetchAgentVersion failed, fallback supported: projectId=${requestedProjectId}, msg=${versionResult.message}",
                tag = "GlobalZenroBexSession")
        }
        // A result for a project the session has since left is dropped without touching state; the
        // in-flight marker above is still cleared.
        if (currentSession.projectId != requestedProjectId) {
            return Unit
        }
        currentSession.agentVersionProjectId = requestedProjectId
        val experimentEnabled = session.isEditInterruptExperimentEnabled
        // Both conditions are needed: for example, Success with version "2" but the experiment off
        // gives false, and a Failed fetch with the experiment on gives true.
        val editInterruptEnabled = experimentEnabled && versionSupported != 0
        AppLogger.logD(
            "experimentEnabled=" + experimentEnabled
                    + ", editInterruptEnabled=" + editInterruptEnabled, tag = "GlobalZenroBexSession"
        )
        currentSession.store.updateState { applyEditInterrupt(it, editInterruptEnabled) }
        return Unit
    }

    companion object {
        /**
         * Sets the flag and re-marks the last editable user text with the same value in one copy,
         * so messages and flag never disagree in the stored state.
         */
        fun applyEditInterrupt(
            state: GlobalZenroBexUiState,
            enabled: Boolean,
        ): GlobalZenroBexUiState =
            state.copy(
                messages = markLastEditableUserText(state.messages, enabled),
                editInterruptEnabled = enabled,
            )
    }
}
