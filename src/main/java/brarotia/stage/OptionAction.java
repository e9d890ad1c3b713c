/*
 * A no-argument callback bound to one question option and a selection callback; invoke forwards
 * both to one of two selection helpers.
 */
package brarotia.stage;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class OptionAction implements Function0 {
    public final OnboardQuestionOption option;
    public final Function1 callback;
    // Selects which option handler runs
    public final int kind;

    public OptionAction(OnboardQuestionOption option, Function1 callback, int kind) {
        this.kind = kind;
        this.option = option;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return StyleSelectStageLayoutKt.selectOptionId(option, callback);
            // Any kind other than 0 ends here, so kinds 1, 2 or -1 all behave alike.
            default: return StyleSelectStageLayoutKt.invokeOptionSelect(option, callback);
        }
    }
}
