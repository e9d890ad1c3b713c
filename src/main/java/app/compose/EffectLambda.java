/*
 * Wraps two effect helpers behind one Function1. It carries the owner and camera state captured at
 * construction and passes the invocation argument through with a cast.
 */
package app.compose;

import app.holder.ComposableDataHolder2;
import app.host.EffectOwner;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

/** Forwards its argument to the effect helper selected by {@code kind}. */
public final class EffectLambda implements Function1 {

    public final int kind;
    public final EffectOwner owner;
    public final CameraViewModel state;

    public EffectLambda(EffectOwner owner, CameraViewModel state, int kind) {
        this.kind = kind; this.owner = owner; this.state = state;
    }

    @Override public final Object invoke(Object p1) {
        // Kind 0 expects a DisposableEffectScope. Every other kind casts the argument to
        // ComposableDataHolder2, so an argument of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:  return EffectHelpers.disposableEffect(owner, state, (DisposableEffectScope) p1);
            default: return EffectHelpers.disposableEffectHolder(owner, state, (ComposableDataHolder2) p1);
        }
    }
}
