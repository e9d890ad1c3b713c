/*
 * Wraps an AvatarPreviewViewModel as a no-argument function. invoke picks a call by kind: 0 calls
 * AvatarPreviewScreenKt.retryLoadAvatar, and any other value calls
 * AvatarPreviewViewModel.confirmReplaceAvatar.
 */
package app.avatarcrop;

import kotlin.jvm.functions.Function0;

public final class DispatchThunk implements Function0 {

    public final int kind;
    public final AvatarPreviewViewModel source;

    public DispatchThunk(AvatarPreviewViewModel source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AvatarPreviewScreenKt.retryLoadAvatar(source);
            default:
                return AvatarPreviewViewModel.confirmReplaceAvatar(source);
        }
    }
}
