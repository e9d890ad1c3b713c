/*
 * Adapts a one-argument function interface to a set of static state transforms. The constructor
 * stores a GlobalZenroBexInput and an integer kind, and invoke switches on that kind. It forwards
 * the stored input and the cast argument to one helper and returns that helper's result unchanged.
 * Both fields are final and set once, so an instance always calls the same helper. Kinds 0 to 20
 * each have their own case, and any other value, including a negative one, falls to the default
 * helper.
 */
package app.chat;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

/**
 * Each instance binds a GlobalZenroBexInput to one state transform chosen by kind. The argument
 * must be a GlobalZenroBexUiState or the cast throws.
 */
public final class ChatDispatchFunction1 implements Function1
{
    /**
     * Passed as the first argument to every helper, whichever kind is chosen; this class never
     * reads its members itself.
     */
    public final GlobalZenroBexInput source;
    /**
     * Selects the helper in invoke. Only 0 to 20 have their own case, so kind 21 or -1, for
     * example, runs clearPendingChatInputImages$lambda$3.
     */
    public final int kind;

    public ChatDispatchFunction1(GlobalZenroBexInput source, int kind)
    {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(final Object p0) {
        // The switch reads the field, not the argument, so the same argument gives different
        // results for different kinds. The cast happens only inside the chosen case, so a wrong
        // type throws ClassCastException there, while null passes the cast and is handed to the
        // helper as null.
        switch (this.kind) {
            // Kinds 15 to 20 route to helpers outside GlobalZenroBexInput, but those helpers
            // still receive it as their first argument.
            case 20:
                return SendEditLambda.applyEditState$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 19:
                return PreflightCheckAction.clearUploading$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 18:
                return PreflightCheckAction.markUploading$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 17:
                return EditingConversationUploadTask.updateConversationFlagsOff$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 16:
                return EditingConversationUploadTask.updateConversationFlagsOn$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 15:
                return GlobalChatCreateAction.applyFallbackSettings$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 14:
                return GlobalChatCreateAction.applyMainSettings$lambda$0(this.source, (GlobalZenroBexUiState)p0);
            case 13:
                return GlobalZenroBexInput.prepareFailedModifyCharacterReferImagesAction$lambda$41(this.source, (GlobalZenroBexUiState)p0);
            case 12:
                return GlobalZenroBexInput.sendQuestionImageReplies$lambda$45(this.source, (GlobalZenroBexUiState)p0);
            case 11:
                return GlobalZenroBexInput.busy$lambda$32(this.source, (GlobalZenroBexUiState)p0);
            case 10:
                return GlobalZenroBexInput.resetPendingInputs$lambda$5(this.source, (GlobalZenroBexUiState)p0);
            case 9:
                return GlobalZenroBexInput.refreshInputState$lambda$4(this.source, (GlobalZenroBexUiState)p0);
            case 8:
                return GlobalZenroBexInput.prepareFailedChatInputImagesForSubmit$lambda$37(this.source, (GlobalZenroBexUiState)p0);
            case 7:
                return GlobalZenroBexInput.asrSession$lambda$33(this.source, (GlobalZenroBexUiState)p0);
            case 6:
                return GlobalZenroBexInput.inputBus$lambda$25(this.source, (GlobalZenroBexUiState)p0);
            case 5:
                return GlobalZenroBexInput.prepareFailedEditingConversationImagesForSubmitAction$lambda$43(this.source, (GlobalZenroBexUiState)p0);
            case 4:
                return GlobalZenroBexInput.restoreEditingState$lambda$11(this.source, (GlobalZenroBexUiState)p0);
            case 3:
                return GlobalZenroBexInput.cancelEditingMessage$lambda$10(this.source, (GlobalZenroBexUiState)p0);
            case 2:
                return GlobalZenroBexInput.prepareFailedConversationImagesForSubmit$lambda$36(this.source, (GlobalZenroBexUiState)p0);
            case 1:
                return GlobalZenroBexInput.sendQuestionImageReplies$lambda$9(this.source, (GlobalZenroBexUiState)p0);
            // The default label sits before case 0, but Java matches labels by value, not by
            // position. Kind 0 therefore still runs sendImageReplyAction$lambda$18, and only
            // unlisted kinds land here.
            default:
                return SendEditLambda.clearPendingChatInputImages$lambda$3(this.source, (GlobalZenroBexUiState)p0);
            case 0:
                return GlobalZenroBexInput.sendImageReplyAction$lambda$18(this.source, (GlobalZenroBexUiState)p0);
        }
    }
}
