/*
 * Packs a string, a LoginViewModel and two ints into one Function2 whose invoke re-runs one of
 * three account-deletion screen functions with a Composer and an int. The last constructor
 * argument picks the target: 0 calls DeleteConditionsScreenKt.recomposeScreen, 1 calls
 * DeleteConfirmationScreenKt.DeleteConfirmationScreenUpdate, and any other value calls
 * DeleteVerificationScreenKt.recomposeScreen.
 */
package account.delete;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class RecomposeDispatchFunction2 implements Function2 {
    public final int switching_field;
    public final String verificationRequired;
    public final LoginViewModel transparency;
    public final int temporalIntegrity;
    public final int temporality;

    public RecomposeDispatchFunction2(String str, LoginViewModel loginViewModel, int i, int i2, int i3) {
        // The selector comes from the last constructor argument, i3, not the first; the other four
        // values are passed on unchanged on every invoke.
        this.switching_field = i3;
        this.verificationRequired = str;
        this.transparency = loginViewModel;
        this.temporalIntegrity = i;
        this.temporality = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The arguments must be a Composer and a boxed Integer; any other type throws
        // ClassCastException, and a null second argument throws NullPointerException when it is
        // unboxed.
        switch (this.switching_field) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return DeleteConditionsScreenKt.recomposeScreen(this.verificationRequired, this.transparency, this.temporalIntegrity, this.temporality, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return DeleteConfirmationScreenKt.DeleteConfirmationScreenUpdate(this.verificationRequired, this.transparency, this.temporalIntegrity, this.temporality, composer2, intValue2);
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return DeleteVerificationScreenKt.recomposeScreen(this.verificationRequired, this.transparency, this.temporalIntegrity, this.temporality, composer3, intValue3);
        }
    }
}
