/*
 * Gives frame observers empty, final versions of the activity callbacks. A subclass such as
 * SceneFrameStats gets its wiring from FrameObserver but cannot react to activity events itself.
 */
package app.frame;

import android.app.Activity;
import android.os.Bundle;

import app.observer.FrameObserver;
import app.core3.ActivityCallbacks;

public abstract class ActivityLifecycleAdapter extends FrameObserver implements ActivityCallbacks {

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public final void onAppBackground() {

    }
}
