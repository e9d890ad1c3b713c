/*
 * Writes one debug log line describing a form card's state, but only when isEnabled is false; an
 * enabled instance does nothing. Most values are fixed at construction. messageId, enabled and
 * isStartGenerateLoading are read from the form model when the line is built. A blank
 * actionDisabledReason is printed as "none". Calling it is the only action, and each call can log
 * again.
 */
package app.globalchat.ui

import app.zendario.form.ReferStoryFormModel
import lacp.AppLogger

private class InactiveEditPromptLogger(
    private val isEnabled: Boolean,
    private val tag: String,
    private val formModel: ReferStoryFormModel,
    private val reason: String,
    private val isActive: Boolean,
    private val isActionDisabled: Boolean,
    private val actionDisabledReason: String,
    private val showInactiveEditPrompt: Boolean,
    private val shouldShowInactiveEditPrompt: Boolean,
) {
    suspend operator fun invoke() {
        // The log is emitted in the disabled case only, with the fixed label passed as the second
        // argument.
        if (!isEnabled) {
            AppLogger.logD(
                "$tag disabled: messageId=${formModel.messageId}, reason=$reason, " +
                    "modelEnabled=${formModel.enabled}, isActive=$isActive, " +
                    "isActionDisabled=$isActionDisabled, " +
                    "actionDisabledReason=${actionDisabledReason.ifBlank { "none" }}, " +
                    "isStartGenerateLoading=${formModel.isStartGenerateLoading}, " +
                    "showInactiveEditPrompt=$showInactiveEditPrompt, " +
                    "shouldShowInactiveEditPrompt=$shouldShowInactiveEditPrompt",
                "GlobalChatFormCards",
            )
        }
    }
}
