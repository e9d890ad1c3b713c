/*
 * Binds four strings, a callback and a MutableState into a no-argument function. The two
 * constructors differ only in parameter order, and each fixes the variant. The one taking the
 * Function0 first builds variant 0, which calls CommentListKt.copyProjectInfoAction. The one
 * taking the strings first builds variant 1, which calls
 * CustomStyleDetailDialogKt.reportCancelClick. Both targets receive the same six values in the
 * same order.
 */
package app.comment.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import app.dispatch3.CustomStyleDetailDialogKt;

public final class ClickHandlerThunk implements Function0 {
    public final int variant;
    public final String id;
    public final String name;
    public final String type;
    public final String source;
    public final Function0 onDone;
    public final MutableState dialogState;

    public ClickHandlerThunk(String str, String str2, String str3, String str4, Function0 function0, MutableState mutableState) {
        this.variant = 1;
        this.id = str;
        this.name = str2;
        this.type = str3;
        this.source = str4;
        this.onDone = function0;
        this.dialogState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The variant comes only from which constructor was used, so swapping the argument order
        // at a call site switches the target without any other change.
        switch (this.variant) {
            case 0:
                String str = this.source;
                MutableState mutableState = this.dialogState;
                return CommentListKt.copyProjectInfoAction(this.id, this.name, this.type, str, this.onDone, mutableState);
            default:
                Function0 function0 = this.onDone;
                MutableState mutableState2 = this.dialogState;
                return CustomStyleDetailDialogKt.reportCancelClick(this.id, this.name, this.type, this.source, function0, mutableState2);
        }
    }

    public ClickHandlerThunk(Function0 function0, String str, String str2, String str3, String str4, MutableState mutableState) {
        this.variant = 0;
        this.onDone = function0;
        this.id = str;
        this.name = str2;
        this.type = str3;
        this.source = str4;
        this.dialogState = mutableState;
    }
}
