/*
 * Dispose callback for an effect: when it runs, it resets LoadingController only if the State read
 * through GlobalLoadingDialog still reports isLoading.
 */
package app.compose3;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.State;

public final class GlobalLoadingDisposable implements DisposableEffectResult {
	public final State state;
	
	public GlobalLoadingDisposable(State state) {
		this.state = state;
	}
	
	@Override
	public final void dispose() {
		if (GlobalLoadingDialog.GlobalLoadingHandler$lambda$0(this.state).isLoading) {
			LoadingController.INSTANCE.resetLoadingState();
		}
	}
}
