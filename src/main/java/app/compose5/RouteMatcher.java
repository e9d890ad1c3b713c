/*
 * Turns a route name into a boolean predicate over dialogs or draft pop-ups: invoke boxes the
 * result of one static matcher chosen by kind. Kinds 0, 1, 3 and the default cast the argument to
 * Dialog, while kind 2 alone casts it to DraftCompletionPopUp.
 */
package app.compose5;

import kotlin.jvm.functions.Function1;

import app.dialog3.Dialog;
import app.draft.DraftCompletionDialogManager;
import app.draft.DraftCompletionPopUp;

public final class RouteMatcher implements Function1 {
    public final int kind;
    public final String routeName;

    public RouteMatcher(String str, int i) {
        this.kind = i;
        this.routeName = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Any kind above 3, or any negative kind, uses the dismiss id matcher.
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(TopBannerDialogHandler2.matchesDismissType$lambda$8(this.routeName, (Dialog) obj));
            case 1:
                return Boolean.valueOf(TopBannerDialogHandler2.matchesPendingProject$lambda$6(this.routeName, (Dialog) obj));
            case 2:
                return Boolean.valueOf(DraftCompletionDialogManager.matchesProjectId$lambda$5(this.routeName, (DraftCompletionPopUp) obj));
            case 3:
                return Boolean.valueOf(DraftCompletionDialogManager.matchesDialogProjectId$lambda$1(this.routeName, (Dialog) obj));
            default:
                return Boolean.valueOf(DraftCompletionDialogManager.matchesDismissId$lambda$9(this.routeName, (Dialog) obj));
        }
    }
}
