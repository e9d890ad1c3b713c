/*
 * Turns a LoginViewModel into a no-argument Function0 that calls one of five static helpers across
 * three screen classes, chosen by the int constructor argument. Values 0 to 3 each pick a fixed
 * helper, and every other value falls through to DeleteVerificationScreenKt.resendIfCountdownDone.
 */
package account.delete;

import kotlin.jvm.functions.Function0;

public final class VerifyDispatchFunction0 implements Function0 {
    public final int switching_field;
    public final LoginViewModel temporalIntegrity;

    public VerifyDispatchFunction0(LoginViewModel loginViewModel, int i) {
        this.switching_field = i;
        this.temporalIntegrity = loginViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return AccountDeleteScreenKt.advanceStep(this.temporalIntegrity);
            case 1:
                return DeleteConditionsScreenKt.toggleAgreed(this.temporalIntegrity);
            case 2:
                return DeleteConditionsScreenKt.openAgreement(this.temporalIntegrity);
            case 3:
                return DeleteConditionsScreenKt.startDeleteAccount(this.temporalIntegrity);
            default:
                return DeleteVerificationScreenKt.resendIfCountdownDone(this.temporalIntegrity);
        }
    }
}
