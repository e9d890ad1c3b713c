/*
 * Defers a change involving one ImageData until a GlobalZenroBexUiState arrives, then returns the
 * result of the GlobalZenroBexInput method chosen by mode.
 */
package app.chat;

import com.callelor.moment.home.page.data.ImageData;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

/**
 * Applies an add or a remove of a single ImageData to the GlobalZenroBexUiState passed to
 * invoke.
 */
public final class ImageDataFlowFunction implements Function1 {

    /**
     * 0 removes a pending chat input image, 1 adds input image data, and every other value removes
     * modify-character refer image data.
     */
    public final int mode;
    public final GlobalZenroBexInput owner;
    public final ImageData imageData;

    public ImageDataFlowFunction( GlobalZenroBexInput owner, ImageData imageData, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.imageData = imageData;
    }

    @Override
    public final Object invoke(Object obj) {
        ImageData mImageData;
        GlobalZenroBexInput mOwner;
        // Each branch passes owner, image data and state in that order; an argument that is not a
        // GlobalZenroBexUiState makes the cast throw, while null passes through.
        switch (this.mode) {
            case 0:
                mOwner = this.owner;
                mImageData = this.imageData;
                return GlobalZenroBexInput.removePendingChatInputImage(mOwner, mImageData, (GlobalZenroBexUiState) obj);
            case 1:
                mOwner = this.owner;
                mImageData = this.imageData;
                return GlobalZenroBexInput.addInputImageData(mOwner, mImageData, (GlobalZenroBexUiState) obj);
            default:
                mImageData = this.imageData;
                mOwner = this.owner;
                return GlobalZenroBexInput.removeInputModifyCharacterReferImageData(mOwner, mImageData, (GlobalZenroBexUiState) obj);
        }
    }
}
