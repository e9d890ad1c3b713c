/*
 * Decides whether a send on the bound GlobalZenroBexInput can go ahead, and starts creation if it
 * can. Typed text is flushed first, then three image retry steps run. Creation starts only when
 * each of these steps reports true.
 */
package app.chat

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.form.GlobalChatRoleMentionSubmission as RoleMentionSubmission

internal class ConditionalSendLambda(
    @JvmField val `$this_sendIfIdle`: GlobalZenroBexInput,
    @JvmField val `$initParam`: GlobalZenroBexInitParam,
    @JvmField val `$shouldTreatFirstMessageAsFirstInteraction`: Boolean,
    @JvmField val `$callback`: RoleMentionSubmission?
) {
    suspend operator fun invoke() {
        val hasTypedText = `$this_sendIfIdle`
            .isFlushCurrentInputText(
                `$this_sendIfIdle`.store.state.inputText
            )
        // When no text is typed, the flush is skipped and canSend starts true. Otherwise, the
        // result of flushing with the init param decides it.
        var canSend = !hasTypedText || `$this_sendIfIdle`.flushCurrentInputText(`$initParam`, true)
        // Every retry step runs, even after an earlier step reported false
        canSend = `$this_sendIfIdle`.queueCoverImageRetries() && canSend
        canSend = `$this_sendIfIdle`.flagDuplicateImageRetries() && canSend
        canSend = `$this_sendIfIdle`.scheduleBaseImageRetries() && canSend
        // Example: the flush succeeds but scheduleBaseImageRetries returns false. canSend ends
        // false, so startCreation is not called.
        if (canSend) {
            `$this_sendIfIdle`.startCreation(
                isGroupChat = `$shouldTreatFirstMessageAsFirstInteraction`,
                callback = `$callback`
            )
        }
    }
}
