/*
 * Binds a list and a session to one of four helpers. Each helper takes that list, the session and
 * the current GlobalZenroBexUiState, so it can be passed as a single-argument function.
 */
package app.globalchat2;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class ListFunction1Router implements Function1 {
    public final int id;
    public final List list;
    public final GlobalZenroBexSession session;

    public ListFunction1Router(List list, GlobalZenroBexSession session, int id) {
        this.id = id;
        this.list = list;
        this.session = session;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        // Id 0 confirms the storyboard, 1 applies the pre-upload, and 2 applies the upload failure
        // state. Id 3, or any other value, applies the single-image state.
        switch (this.id) {
            case 0:
                return GlobalZenroBexSession.confirmStoryboard(this.list, this.session, (GlobalZenroBexUiState) it);
            case 1:
                return GlobalZenroBexSession.preUploadBaseImagesApply(this.list, this.session, (GlobalZenroBexUiState) it);
            case 2:
                return PreUploadBaseImagesLambda.applyUploadFailureState(this.list, this.session, (GlobalZenroBexUiState) it);
            default:
                return PreUploadSingleBaseImageLambda.applySingleImageState(this.list, this.session, (GlobalZenroBexUiState) it);
        }
    }

    /**
     * Unlike in ListFunction1, argument order here does not set the id; both constructors store
     * the same three values.
     */
    public ListFunction1Router(GlobalZenroBexSession session, List list, int id) {
        this.id = id;
        this.session = session;
        this.list = list;
    }
}
