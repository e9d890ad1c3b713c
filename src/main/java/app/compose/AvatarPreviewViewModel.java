/*
 * Host whose render step only invokes a replaceable callback field. The static default helper
 * returns Unit and does nothing else.
 */
package app.compose;

import app.dispatch.ProviderDispatch;
import app.host.FeatureHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Host whose {@link #render()} runs {@link #callback}, which defaults to a no-op. */
public final class AvatarPreviewViewModel extends FeatureHost {

    /**
     * This field is public and mutable, so callers can replace the action before render is
     * invoked.
     */
    public Function0 callback = new ProviderDispatch(2);

    public AvatarPreviewViewModel(AbConfig abConfig) {
        super(abConfig);
    }

    public static Unit onBackCompletedDefault() {
        return currentOnBackCompleted$lambda$0();
    }

    private static final Unit currentOnBackCompleted$lambda$0() {
        return Unit.INSTANCE;
    }

    @Override
    public final void render() {
        callback.invoke();
    }
}
