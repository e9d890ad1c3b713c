/*
 * Provides a composition local whose default value is computed from the current LocalContext. The
 * context is unwrapped through its ContextWrapper base contexts until an Activity is found, and
 * the value is null if none is. Callers can read the local through the getter or compute the same
 * value directly from an accessor scope.
 */
package app.compose;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

/** Composition local holding the Activity found behind the current Context. */
public abstract class ActivityLocals {

    private static final ProvidableCompositionLocal<Activity> LocalActivity =
            CompositionLocalKt.compositionLocalWithComputedDefaultOf(ActivityLocals::findActivity);

    /** Walks up the Context chain to find the Activity, or returns {@code null}. */
    private static final Activity findActivity(CompositionLocalAccessorScope scope) {
        Context context = scope.getCurrentValue(AndroidCompositionLocals_androidKt.getLocalContext());
        // An Activity is itself a ContextWrapper, so each context is checked before it is
        // unwrapped. A context that is not a wrapper ends the loop, and the method returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity computeLocalActivity(CompositionLocalAccessorScope scope) {
        return findActivity(scope);
    }

    public static final ProvidableCompositionLocal<Activity> getLocalActivity() {
        return LocalActivity;
    }
}
