/*
 * Zero-argument callback that, chosen by selector, hands its captured Function2 to the login
 * prompt or to one of the about-screen link openers and returns that call's result.
 */
package app.comment.popup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ogeb.AboutScreenKt;

public final class AboutActionInvoker implements Function0 {
    public final int selector;
    public final Function2 action;

    public AboutActionInvoker(int selector, Function2 action) {
        this.selector = selector;
        this.action = action;
    }

    @Override public final Object invoke() {
        // Selector 0 goes to the comment input bar; any value outside 0 to 4, including negatives,
        // falls to the terms-of-use opener.
        switch (selector) {
            case 0: return CommentInputBarKt.onRequireLogin(action);
            case 1: return AboutScreenKt.openCommunityGuidelines(action);
            case 2: return AboutScreenKt.openPrivacyPolicy(action);
            case 3: return AboutScreenKt.openUsageNotice(action);
            case 4: return AboutScreenKt.openAppPermissions(action);
            default: return AboutScreenKt.openTermsOfUse(action);
        }
    }
}
