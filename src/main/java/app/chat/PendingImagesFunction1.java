/*
 * Carries a GlobalZenroBexInput and three ArrayLists and, when invoked with a
 * GlobalZenroBexUiState, passes all five in the same order to one of five helpers chosen by kind.
 * The lists are stored as references, so changes the caller makes to them after construction are
 * visible at invoke time.
 */
package app.chat;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class PendingImagesFunction1 implements Function1
{
    public final GlobalZenroBexInput source;
    public final ArrayList first;
    public final ArrayList second;
    public final ArrayList third;
    /**
     * Set only by the constructor's last argument. Case 3 goes to ConfirmEditing and cases 0 to 2
     * go to GlobalZenroBexInput helpers.
     */
    public final int kind;

    public PendingImagesFunction1(GlobalZenroBexInput source, ArrayList first, ArrayList second, ArrayList third, int kind)
    {
        this.kind = kind;
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(final Object p0) {
        // The argument is cast inside each case, so a value that is not a GlobalZenroBexUiState
        // throws ClassCastException before any helper runs; null passes the cast.
        switch (this.kind) {
            case 3:
                return ConfirmEditing.updateEditingImages(this.source, this.first, this.second, this.third, (GlobalZenroBexUiState)p0);
            case 2:
                return GlobalZenroBexInput.stateUpdater$lambda$17(this.source, this.first, this.second, this.third, (GlobalZenroBexUiState)p0);
            case 1:
                return GlobalZenroBexInput.retryFailedConversationImages$lambda$20(this.source, this.first, this.second, this.third, (GlobalZenroBexUiState)p0);
            case 0:
                return GlobalZenroBexInput.onBaseImageSelected$lambda$78(this.source, this.first, this.second, this.third, (GlobalZenroBexUiState)p0);
            // Only kinds 0 to 3 have cases, so any other value runs
            // updatePendingInputImages.
            default:
                return PendingImageUploadLambda.updatePendingInputImages(this.source, this.first, this.second, this.third, (GlobalZenroBexUiState)p0);
        }
    }
}
