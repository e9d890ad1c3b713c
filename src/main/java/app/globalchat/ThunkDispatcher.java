/*
 * Forwards a stored Function0 and Function1 unchanged to ImageUploadOverlayKt,
 * GlobalChatConversationCardKt or one of two CharacterUsageOverlayKt handlers, and returns that
 * handler's result.
 */
package app.globalchat;

import app.globalchat.ui.CharacterUsageOverlayKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Zero-argument lambda holding a thunk and a callback. The {@code kind}
 * selects which function receives them when invoked.
 */
public final class ThunkDispatcher implements Function0 {
    public final Function0           block;
    public final Function1 transform;
    public final int                          kind;

    public ThunkDispatcher(Function0 block, Function1 transform) {
        this.kind      = 0;
        this.block     = block;
        this.transform = transform;
    }

    /**
     * Takes its arguments in the opposite order to the two-argument constructor. Kind 0 here
     * behaves the same as that constructor, and any kind other than 0, 1 or 2 selects
     * onPublicSelected.
     */
    public ThunkDispatcher(Function1 transform, Function0 block, int kind) {
        this.kind      = kind;
        this.transform = transform;
        this.block     = block;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return ImageUploadOverlayKt.invokeWithCallback(this.block,     this.transform);
            case 1: return GlobalChatConversationCardKt.invokeThenForward(this.block,    this.transform);
            case 2: return CharacterUsageOverlayKt.onPrivateSelected( this.block, this.transform);
            default: return CharacterUsageOverlayKt.onPublicSelected( this.block, this.transform);
        }
    }
}
