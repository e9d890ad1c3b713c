/*
 * Defers one of two handlers that both take the view model, an ImageAction, an index and a state.
 * Kind 0 calls updateConversationState and kind 1 calls onPromptSuggestionTapped. The two
 * constructors take the same four values and differ only in whether the ImageAction or the view
 * model comes first, and that order alone decides the kind.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import app.chat.ui.ImageAction;

/**
 * No-argument callback that passes the view model, an image action, an index and a state to the handler chosen by kind.
 */
public final class PromptActionLambda implements Function0 {
    public final GlobalZenroBexViewModel2 viewModel;
    public final ImageAction config;
    public final int index;
    public final MutableState state;
    public final int kind;

    /**
     * The ImageAction-first overload; choosing it sets kind 0, so invoke later calls
     * updateConversationState.
     */
    public PromptActionLambda(ImageAction config, GlobalZenroBexViewModel2 viewModel, int index, MutableState state) {
        this.kind = 0;
        this.config = config;
        this.viewModel = viewModel;
        this.index = index;
        this.state = state;
    }

    /**
     * The view-model-first overload; it sets kind 1, which reaches the default branch.
     */
    public PromptActionLambda(GlobalZenroBexViewModel2 viewModel, ImageAction config, int index, MutableState state) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.config = config;
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both branches forward the fields in the same order, so switching constructor overloads
        // changes the handler without changing the arguments.
        switch (this.kind) {
            case 0:
                GlobalZenroBexViewModel2 viewModel1 = this.viewModel;
                ImageAction pickerConfig1 = this.config;
                int index1 = this.index;
                MutableState state1 = this.state;
                return GlobalZenroBexScreenKt.updateConversationState(viewModel1, pickerConfig1, index1, state1);
            default:
                GlobalZenroBexViewModel2 viewModel2 = this.viewModel;
                ImageAction pickerConfig2 = this.config;
                int index2 = this.index;
                MutableState state2 = this.state;
                return GlobalZenroBexScreenKt.onPromptSuggestionTapped(viewModel2, pickerConfig2, index2, state2);
        }
    }
}
