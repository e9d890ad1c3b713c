/*
 * A no-argument callback that passes the image from a stored ChatInputImagePreviewState to a
 * one-argument handler and returns Unit.
 */
package zendario.input;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImageDataClickAction implements Function0 {
    public final ChatInputImagePreviewState data;
    public final Function1 onClick;
    // Chooses which of the merged lambda bodies runs.
    public final int variant;

    public ImageDataClickAction(Function1 onClick, ChatInputImagePreviewState data, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.data = data;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches do the same thing, so variant has no visible effect; data.getImage() is
        // read when the callback runs, not when it is built.
        switch (this.variant) {
            case 0:
                this.onClick.invoke(this.data.getImage());
                return Unit.INSTANCE;
            default:
                this.onClick.invoke(this.data.getImage());
                return Unit.INSTANCE;
        }
    }
}
