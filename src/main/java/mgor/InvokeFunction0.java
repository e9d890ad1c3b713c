/*
 * Defers one call of a Function1 on a fixed AlbumFolder until invoke runs, so the folder is bound
 * when the object is built.
 */
package mgor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.gallery.AlbumFolder;

public final class InvokeFunction0 implements Function0 {
    public final int kind;
    public final Function1 action;
    public final AlbumFolder target;

    public InvokeFunction0(Function1 action, AlbumFolder target, int kind) {
        this.kind = kind;
        this.action = action;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Either kind calls action with target and ignores its result. The kind therefore does not
        // change the behaviour, and invoke always returns Unit.
        switch (this.kind) {
            case 0:
                this.action.invoke(this.target);
                return Unit.INSTANCE;
            default:
                this.action.invoke(this.target);
                return Unit.INSTANCE;
        }
    }
}
