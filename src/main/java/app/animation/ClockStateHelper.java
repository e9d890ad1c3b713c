/*
 * Forwards a state update to a Compose animation clock, choosing at call time whether the extra
 * argument is passed through or replaced by null.
 */
package app.animation;

import androidx.compose.ui.tooling.animation.clock.ComposeAnimationClock;

public abstract class ClockStateHelper {

	/* Default-argument bridge: bit 2 of the mask substitutes null for args. */
	public static void setStateParametersWithDefaults(final ComposeAnimationClock clock, final Object state, final Object args, final int mask, final Object marker) {
		// A non-null marker throws before the clock is touched.
		if (marker != null) throw(new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setStateParameters"));
		// Mask 3 gives 3 & 2 = 2, so null is passed; mask 1 gives 0, so args is passed as given.
		clock.setStateParameters(state, (mask & 2)!=0 ? null : args);
	}
}
