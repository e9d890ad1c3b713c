package app.dispatch3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import analytics.AppLogEventBuilder;
import analytics.onboarding.OnboardingAnalytics;
import com.callelor.moment.common.bean.brarotia.OnboardStepType;

import quatevik.QuateVikCompletionDialogsKt;

/**
 * Zero-argument callback that passes two strings and an action to one of the dialog click
 * handlers, chosen by {@code selector}.
 */
public final class StyleDialogInvoker implements Function0 {
    /**
     * Selectors 0 to 3 pick the named handlers. Any other value, including a negative one, reaches
     * onAgreeClick.
     */
    public final int selector;
    public final String firstArg;
    public final String secondArg;
    public final Function0 action;

    public StyleDialogInvoker(String firstArg, String secondArg, Function0 action, int selector) {
        this.selector = selector;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Every branch receives the same three captured values, in the order they were given to
        // the constructor.
        switch (selector) {
            // 0 and 1 are StyleConfirmDialog's cancel and create clicks (style name, style id, the
            // dialog's onDismiss or its nullable onCreate); 2 is WelcomeStageLayout's start_now
            // click (title, onboardingEntrySource, onConfirm).
            case 0: reportStyleClick("cancel"); action.invoke(); return Unit.INSTANCE;
            case 1: reportStyleClick("create"); if (action != null) action.invoke(); return Unit.INSTANCE;
            case 2:
                OnboardingAnalytics.INSTANCE.trackOnboardingClick(OnboardStepType.WELCOME, "start_now", null, firstArg, null, secondArg);
                action.invoke();
                return Unit.INSTANCE;
            case 3: QuateVikCompletionDialogsKt.onDisagreeClick(firstArg, secondArg, action); return Unit.INSTANCE;
            default: QuateVikCompletionDialogsKt.onAgreeClick(firstArg, secondArg, action); return Unit.INSTANCE;
        }
    }

    /** StyleConfirmDialog's page_click event; a null style name or id is sent as "". */
    private void reportStyleClick(String clickName) {
        String styleId = secondArg == null ? "" : secondArg;
        AppLogEventBuilder.create("page_click").put("current_page", "copy_project_style")
                .put("click_name", clickName).put("style_name", firstArg == null ? "" : firstArg)
                .put("style_id", styleId).put("custom_style_id", styleId).report();
    }
}
