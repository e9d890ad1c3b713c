/*
 * Returned from a disposable effect whose dispose step has nothing to undo.
 */
package app.compose2;

import androidx.compose.runtime.DisposableEffectResult;

public final class EmptyDisposable implements DisposableEffectResult {
    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
    }
}
