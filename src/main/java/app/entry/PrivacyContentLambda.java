/*
 * A Function2 that forwards five captured values, plus the composer and an int from the caller, to
 * one of two composables in AppEntryScreenKt. The variant given to the constructor picks the
 * target: 0 calls PrivacyContent and any other value calls ThemeContent, both with the same
 * argument order.
 */
package app.entry;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function2;

public final class PrivacyContentLambda implements Function2 {
    public final int variant;
    public final boolean privacyAgreed;
    public final MutableState agreedState;
    public final AppEntryViewModel viewModel;
    public final MutableState checkedState;
    public final boolean showPrivacyUpdate;

    /**
     * variant is the last parameter but is stored first, and every field is final, so the chosen
     * target never changes for the object's life.
     */
    public PrivacyContentLambda(boolean privacyAgreed, MutableState agreedState, AppEntryViewModel appEntryViewModel, MutableState checkedState, boolean showPrivacyUpdate, int variant) {
        this.variant = variant;
        this.privacyAgreed = privacyAgreed;
        this.agreedState = agreedState;
        this.viewModel = appEntryViewModel;
        this.checkedState = checkedState;
        this.showPrivacyUpdate = showPrivacyUpdate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // The second argument must be a non-null Integer, or unboxing throws.
                int i = (Integer) obj2;
                return AppEntryScreenKt.PrivacyContent(this.privacyAgreed, this.agreedState, this.viewModel, this.checkedState, this.showPrivacyUpdate, composer, i);
            default:
                Composer composer2 = (Composer) obj;
                int i2 = (Integer) obj2;
                return AppEntryScreenKt.ThemeContent(this.privacyAgreed, this.agreedState, this.viewModel, this.checkedState, this.showPrivacyUpdate, composer2, i2);
        }
    }
}
