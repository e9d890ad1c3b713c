/*
 * Turns a FeedbackViewModel into a one-argument Function1 that passes a String to
 * FeedbackScreenKt.onDescriptionChanged when the selector is 0, and to onContentChanged for any
 * other value; a non-String argument throws ClassCastException.
 */
package oilo;

import kotlin.jvm.functions.Function1;

public final class FeedbackDispatchFunction1 implements Function1 {
    public final int switching_field;
    public final FeedbackViewModel temporalIntegrity;

    public FeedbackDispatchFunction1(FeedbackViewModel feedbackViewModel, int i) {
        this.switching_field = i;
        this.temporalIntegrity = feedbackViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return FeedbackScreenKt.onDescriptionChanged(this.temporalIntegrity, (String) obj);
            default:
                return FeedbackScreenKt.onContentChanged(this.temporalIntegrity, (String) obj);
        }
    }
}
