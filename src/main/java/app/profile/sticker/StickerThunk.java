/*
 * Binds a UserProfileViewModel and a Function0 into a no-argument function. invoke passes both to
 * a StickerScreenKt call chosen by kind: 0 calls saveStickersOnSuccess, 1 calls
 * syncStickersAndDismiss, and any other value calls syncStickersAndDismissOverlay.
 */
package app.profile.sticker;

import kotlin.jvm.functions.Function0;

import profile.UserProfileViewModel;

public final class StickerThunk implements Function0 {

    public final int kind;
    public final UserProfileViewModel owner;
    public final Function0 factory;

    public StickerThunk(UserProfileViewModel owner, Function0 factory, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.factory = factory;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return StickerScreenKt.saveStickersOnSuccess(owner, factory);
            case 1:
                return StickerScreenKt.syncStickersAndDismiss(owner, factory);
            default:
                return StickerScreenKt.syncStickersAndDismissOverlay(owner, factory);
        }
    }
}
