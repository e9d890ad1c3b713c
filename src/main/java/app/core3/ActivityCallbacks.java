/*
 * Hooks for activity creation, start, resume and pause, plus one for the app moving to the
 * background.
 */
package app.core3;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityCallbacks {

    void onActivityCreated(Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onAppBackground();
}
