/*
 * Reads one screen's state, chosen by kind. Kind 0 uses customStyleScreenLambda30, kind 1 needs a
 * positive count, kinds 2 and 3 use the search result helpers, and any other kind needs
 * isCompleted. run checks only at call time and does not watch for later changes.
 */
package app.zendario.customstyle

import androidx.compose.runtime.State
import account.delete.AccountDeleteScreenKt
import app.globalchat.GlobalZenroBexScreenKt
import app.search.SearchResultKt

/**
 * Invokes the callback once when the screen state selected by [kind] says it should run.
 */
class StateGuardContinuation<T>(
    private val kind: Int,
    private val cancelAction: () -> Unit,
    private val progressState: State<T>
) {
    suspend fun run() {
        if (kind == 0) {
            if (customStyleScreenLambda30(progressState)) {
                cancelAction.invoke()
            }
        } else if (kind == 1) {
            if (GlobalZenroBexScreenKt.GlobalZenroBexScreen_lambda6(progressState).count > 0) {
                cancelAction.invoke()
            }
        } else if (kind == 2) {
            if (SearchResultKt.SearchContentResult_lambda1(progressState)) {
                cancelAction.invoke()
            }
        } else if (kind == 3) {
            if (SearchResultKt.SearchUserResult_lambda1(progressState)) {
                cancelAction.invoke()
            }
        } else {
            if (AccountDeleteScreenKt.AccountDeleteScreen_lambda1(progressState).isCompleted) {
                cancelAction.invoke()
            }
        }
    }
}
