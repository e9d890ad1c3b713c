/*
 * No-argument supplier bound to one RecommendDialog. Kind 0 calls the prompt dialog helper, any
 * other kind calls the global recommend dialog helper, and the helper's result is returned as is.
 */
package app.dialog3;

import kotlin.jvm.functions.Function0;

import com.callelor.moment.home.page.main.dialog.recommend.RecommendDialog;

public final class ItemSupplier implements Function0 {
    public final int kind;
    public final RecommendDialog item;

    public ItemSupplier(RecommendDialog recommendDialog, int i) {
        this.kind = i;
        this.item = recommendDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GlobalDialogObserverKt.RecommendPromptDialog$lambda$2(this.item);
            default:
                return GlobalDialogObserverKt.GlobalRecommendDialog$lambda$4(this.item);
        }
    }
}
