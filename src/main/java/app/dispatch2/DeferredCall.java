/*
 * Captures a publisher, UI state, index, share channel and choice spec, so a story publish can run
 * later as a no-argument function. The stored id picks which FenbeLixPublisher entry point
 * receives them.
 */
package app.dispatch2;

import kotlin.jvm.functions.Function0;

import app.zendario.keys.ShareChannel;
import app.globalchat.ChoiceSpec;
import app.globalchat.GlobalZenroBexUiState;

public final class DeferredCall implements Function0 {
    public final int id;
    public final ShareChannel shareChannel;
    public final ChoiceSpec choiceSpec;
    public final FenbeLixPublisher publisher;
    public final GlobalZenroBexUiState state;
    public final int index;

    /**
     * The parameter order differs from the field order: the first int, i, is the index, and the
     * trailing i2 is the selector id.
     */
    public DeferredCall(FenbeLixPublisher fenbeLixPublisher, GlobalZenroBexUiState globalZenroBexUiState, int i, ShareChannel shareChannel, ChoiceSpec choiceSpec, int i2) {
        this.id = i2;
        this.publisher = fenbeLixPublisher;
        this.state = globalZenroBexUiState;
        this.index = i;
        this.shareChannel = shareChannel;
        this.choiceSpec = choiceSpec;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // id 0 calls publishStoryWithLoading. Any other id, not just 1, falls to
        // publishStoryWithCallback. Both calls receive the same captured arguments in the same
        // order.
        switch (this.id) {
            case 0:
                return FenbeLixPublisher.publishStoryWithLoading(this.publisher, this.state, this.index, this.shareChannel, this.choiceSpec);
            default:
                return FenbeLixPublisher.publishStoryWithCallback(this.publisher, this.state, this.index, this.shareChannel, this.choiceSpec);
        }
    }
}
