/*
 * A disposable effect result whose dispose step does nothing, so disposal has no side effect.
 */
package app.compose2;

import androidx.compose.runtime.DisposableEffectResult;

public final class StubDisposable implements DisposableEffectResult {
    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
    }
}
