/*
 * Defers an image-list action until a GlobalZenroBexUiState arrives, then returns what the
 * GlobalZenroBexInput method chosen by mode returns; each call gets the owner, the list and the
 * state.
 */
package app.chat;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

/**
 * Binds an owner and an image list to one of three state updates. invoke casts its argument to
 * GlobalZenroBexUiState.
 */
public final class ImageFlowFunction implements Function1 {
    /**
     * 0 sends the images to chat, 1 sends them as image replies, and any other value adds them as
     * modify-character refer images.
     */
    public final int mode;
    public final GlobalZenroBexInput owner;
    public final ArrayList images;

    public ImageFlowFunction(GlobalZenroBexInput owner, ArrayList images, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.images = images;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // The list reference is passed on as held, so changes made to that list after
                // construction are seen by invoke.
                ArrayList images = this.images;
                GlobalZenroBexUiState uiState = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.sendImagesToChat(this.owner, images, uiState);
            case 1:
                ArrayList images2 = this.images;
                GlobalZenroBexUiState uiState2 = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.sendImageReplies(this.owner, images2, uiState2);
            default:
                ArrayList images3 = this.images;
                GlobalZenroBexUiState uiState3 = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.addInputModifyCharacterReferImages(this.owner, images3, uiState3);
        }
    }
}
