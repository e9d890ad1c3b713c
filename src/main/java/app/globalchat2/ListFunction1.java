/*
 * Pairs an image list and a session with one of two state handlers. This lets a single-argument
 * function over GlobalZenroBexUiState either refresh a storyboard or apply an uploading state.
 */
package app.globalchat2;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class ListFunction1 implements Function1 {
    public final int id;
    public final ArrayList images;
    public final GlobalZenroBexSession session;

    /**
     * This constructor takes the list first and fixes id 0. The overload that takes the session
     * first fixes id 1, so argument order alone picks the handler.
     */
    public ListFunction1(ArrayList arrayList, GlobalZenroBexSession globalZenroBexSession) {
        this.id = 0;
        this.images = arrayList;
        this.session = globalZenroBexSession;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only the two constructors set id, so it is 0 or 1; anything other than 0 runs
        // applyUploadingState.
        switch (this.id) {
            case 0:
                return GlobalZenroBexSession.completeStoryboardThenUploadBaseImages$refreshStoryboardIfPossible(this.images, (GlobalZenroBexUiState) obj, this.session);
            default:
                return UploadPendingImagesLambda.applyUploadingState(this.images, (GlobalZenroBexUiState) obj, this.session);
        }
    }

    public ListFunction1(GlobalZenroBexSession globalZenroBexSession, ArrayList arrayList) {
        this.id = 1;
        this.session = globalZenroBexSession;
        this.images = arrayList;
    }
}
