/*
 * Packs one of three argument sets into a single Function0 and, when invoked, forwards them to the
 * matching handler. Each constructor fixes the selector, so the three untyped fields hold
 * different types depending on which constructor built the object. invoke casts the fields back to
 * those types before the call and returns the handler's result unchanged.
 */
package loxs;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.zendario.form.RoleMentionSubmission;
import app.chat.GlobalZenroBexInput;
import gallerygrid.GridItemsLambda;
import app.gallery.MediaStoreFile;

// Shared action lambda; the constructor used sets the selector.
public final class ActionThunk implements Function0 {
    /**
     * Set only by the constructors: 0 for the primary-action overload, 1 for the message-submit
     * overload and 2 for the album-image overload, so no other value can occur.
     */
    public final int selector;
    /**
     * Typed as Object because its type depends on selector: a Function0 for 0, a
     * GlobalZenroBexInput for 1 and a String for 2.
     */
    public final Object first;
    public final Object second;
    public final boolean flagA;
    public final boolean flagB;
    public final Object third;

    public ActionThunk(boolean flagA, boolean flagB, String first, Function1 second, MediaStoreFile third) {
        this.selector = 2;
        this.flagA = flagA;
        this.flagB = flagB;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ActionThunk(boolean flagA, Function0 first, boolean flagB, Function0 second, MutableState third) {
        this.selector = 0;
        this.flagA = flagA;
        this.first = first;
        this.flagB = flagB;
        this.second = second;
        this.third = third;
    }

    public ActionThunk(GlobalZenroBexInput first, String second, boolean flagA, boolean flagB, RoleMentionSubmission third) {
        this.selector = 1;
        this.first = first;
        this.second = second;
        this.flagA = flagA;
        this.flagB = flagB;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Selector 2 falls to the default branch, and because only the three constructors assign
        // selector, the default handles exactly the album-image overload.
        switch (selector) {
            case 0: {
                Function0 first = (Function0) this.first;
                Function0 second = (Function0) this.second;
                MutableState third = (MutableState) this.third;
                return StyleResultScreenKt.dispatchPrimaryAction(flagA, first, flagB, second, third);
            }
            case 1: {
                GlobalZenroBexInput first = (GlobalZenroBexInput) this.first;
                String second = (String) this.second;
                RoleMentionSubmission third = (RoleMentionSubmission) this.third;
                return GlobalZenroBexInput.submitMessage(first, second, flagA, flagB, third);
            }
            default: {
                // The argument order differs from the constructor here: both flags go first, then
                // the string, the function and the file.
                String first = (String) this.first;
                Function1 second = (Function1) this.second;
                MediaStoreFile third = (MediaStoreFile) this.third;
                return GridItemsLambda.onAlbumImageClick(flagA, flagB, first, second, third);
            }
        }
    }
}
