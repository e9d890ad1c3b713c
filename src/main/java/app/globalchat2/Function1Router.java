/*
 * Adapts GlobalZenroBexSession operations to single-argument functions. Each instance holds a
 * session and an id, and invoke passes that session plus the cast argument to the static helper
 * the id selects. Ids 1 to 9 cover history fetch stages, pending start request updates and base
 * image preparation, each taking the current GlobalZenroBexUiState. The helper's result is
 * returned unchanged.
 */
package app.globalchat2;

import kotlin.jvm.functions.Function1;

import app.zendario.form.Identifiable;
import app.globalchat.GlobalZenroBexUiState;

public final class Function1Router implements Function1 {
    public final GlobalZenroBexSession session;
    public final int id;

    /**
     * Arguments arrive session first and id second. The id is not validated, so an out-of-range
     * value reaches the default branch.
     */
    public Function1Router(GlobalZenroBexSession session, int id) {
        this.id = id;
        this.session = session;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only id 0 expects an Identifiable. Every other id casts obj to GlobalZenroBexUiState,
        // and a mismatched type throws ClassCastException.
        switch (this.id) {
            case 0:
                return GlobalZenroBexSession.fetchHistoryMapItem(this.session, (Identifiable) obj);
            case 1:
                return GlobalZenroBexSession.trySendPendingStartRequestUpdate(this.session, (GlobalZenroBexUiState) obj);
            case 2:
                return GlobalZenroBexSession.trySendPendingStartRequestMarkSent(this.session, (GlobalZenroBexUiState) obj);
            case 3:
                return GlobalZenroBexSession.fetchHistoryApplyResult(this.session, (GlobalZenroBexUiState) obj);
            case 4:
                return GlobalZenroBexSession.fetchHistoryApplyFailure(this.session, (GlobalZenroBexUiState) obj);
            case 5:
                return GlobalZenroBexSession.fetchHistoryApplyLoading(this.session, (GlobalZenroBexUiState) obj);
            case 6:
                return GlobalZenroBexSession.prepareInitialBaseImagesStart(this.session, (GlobalZenroBexUiState) obj);
            case 7:
                return GlobalZenroBexSession.prepareInitialBaseImagesFinish(this.session, (GlobalZenroBexUiState) obj);
            case 8:
                return GlobalZenroBexSession.fetchHistoryApplyInitial(this.session, (GlobalZenroBexUiState) obj);
            case 9:
                return GlobalZenroBexSession.preUploadSingleBaseImageApply(this.session, (GlobalZenroBexUiState) obj);
            // Ids 10 and above, and negative ids, go to
            // GlobalChatSessionInitializer.observeStateApply rather than to a
            // GlobalZenroBexSession helper.
            default:
                return GlobalChatSessionInitializer.observeStateApply(this.session, (GlobalZenroBexUiState) obj);
        }
    }
}
