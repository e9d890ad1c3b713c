/*
 * Defers one of three image-list updates until a GlobalZenroBexUiState arrives, then returns
 * whatever the chosen GlobalZenroBexInput, ChatOptionsBuilder or
 * AddInputModifyCharacterReferImages call produces. All three targets take the same six arguments
 * in the same order, so only mode decides the route.
 */
package app.chat;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

/**
 * Holds an owner, two lists, a limit and an image list. It passes all of them, plus the incoming
 * GlobalZenroBexUiState, to one of three functions chosen by mode.
 */
public final class ChatFlowFunction implements Function1 {
    /**
     * 0 retries failed modify-character refer images, 1 builds chat options, and any other value
     * applies an input images update.
     */
    public final int mode;
    public final GlobalZenroBexInput owner;
    public final ArrayList firstList;
    public final ArrayList secondList;
    public final int limit;
    public final ArrayList imageList;

    public ChatFlowFunction(GlobalZenroBexInput owner, ArrayList firstList, ArrayList secondList, int limit, ArrayList imageList, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstList = firstList;
        this.secondList = secondList;
        this.limit = limit;
        this.imageList = imageList;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                ArrayList imageList = this.imageList;
                // The cast throws ClassCastException if invoke gets anything other than a
                // GlobalZenroBexUiState, while null passes the cast unchanged.
                GlobalZenroBexUiState uiState = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.retryFailedModifyCharacterReferImages(this.owner, this.firstList, this.secondList, this.limit, imageList, uiState);
            case 1:
                ArrayList imageList2 = this.imageList;
                GlobalZenroBexUiState uiState2 = (GlobalZenroBexUiState) obj;
                return ChatOptionsBuilder.buildChatOptions(this.owner, this.firstList, this.secondList, this.limit, imageList2, uiState2);
            // Negative or large modes, such as 7, land here too rather than raising an error.
            default:
                ArrayList imageList3 = this.imageList;
                GlobalZenroBexUiState uiState3 = (GlobalZenroBexUiState) obj;
                return AddInputModifyCharacterReferImages.applyInputImagesUpdate(this.owner, this.firstList, this.secondList, this.limit, imageList3, uiState3);
        }
    }
}
