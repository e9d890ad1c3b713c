/*
 * A no-argument click callback that reads where a stored ImageSourceItem came from and sends its
 * preview image to the matching handler. CONVERSATION goes to onConversation, CHARACTER_REFERENCE
 * goes to onCharacterReference, CHARACTER_EDIT_COVER runs neither, and Unit is returned.
 */
package zendario.input;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ChatTargetClickAction implements Function0 {
    public final ImageSourceItem holder;
    public final Function1 onCharacterReference;
    public final Function1 onConversation;
    // Chooses which of the merged lambda bodies runs.
    public final int variant;

    /**
     * variant is stored first, but both branches of invoke run the same routing, so any value
     * behaves the same.
     */
    public ChatTargetClickAction(ImageSourceItem holder, Function1 onConversation, Function1 onCharacterReference, int variant) {
        this.variant = variant;
        this.holder = holder;
        this.onConversation = onConversation;
        this.onCharacterReference = onCharacterReference;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ImageSourceItem holder = this.holder;
                // Preview and source are read on each invocation rather than at construction, so
                // the values current at click time are used.
                ChatInputImagePreviewState data = holder.getPreview();
                ChatTarget source = holder.getSource();
                switch (source) {
                    case CONVERSATION:
                        this.onConversation.invoke(data.getImage());
                        break;
                    case CHARACTER_REFERENCE:
                        this.onCharacterReference.invoke(data.getImage());
                        break;
                    // A cover-edit source runs no handler and still returns Unit.
                    case CHARACTER_EDIT_COVER:
                        break;
                    // Reached only if source matches none of the three constants; a null source
                    // fails earlier with NullPointerException when the switch reads it.
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
            default:
                ImageSourceItem holder2 = this.holder;
                ChatInputImagePreviewState data2 = holder2.getPreview();
                ChatTarget source2 = holder2.getSource();
                switch (source2) {
                    case CONVERSATION:
                        this.onConversation.invoke(data2.getImage());
                        break;
                    case CHARACTER_REFERENCE:
                        this.onCharacterReference.invoke(data2.getImage());
                        break;
                    case CHARACTER_EDIT_COVER:
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
        }
    }
}
