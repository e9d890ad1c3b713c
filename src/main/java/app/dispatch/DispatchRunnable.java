/*
 * Packages a deferred call as a Runnable. The constructor stores a target object, an int, a second
 * object and a selector. run() later casts the stored values and forwards them to the method that
 * the selector names. The two constructors differ only in parameter order, so callers holding
 * either (object, int, object) or (object, object, int) can build the same record.
 */
package app.dispatch;

import android.content.IntentSender;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import com.google.common.collect.dauf_2;
import com.google.common.util.concurrent.bpt_2;
import com.reyun.solar.engine.SolarEngineManager;

import java.util.concurrent.CopyOnWriteArraySet;

import app.fenbelix.StoryPassMode;
import app.fenbelix.GesturePriorityWebView;

/**
 * Runnable that hands an object, an int and a second object to one of
 * several targets; {@code kind} picks the target inside {@code run()}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Read only by run(). Values 0 through 7 pick fixed targets, and any other value, including a
     * negative one, falls through to the default branch.
     */
    public final int kind;
    public final Object instance;
    public final int arg1;
    public final Object arg2;

    public DispatchRunnable(Object instance, int arg1, Object arg2, int kind) {
        this.kind = kind;
        this.instance = instance;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // Each case casts instance and arg2 to the types its target expects. A kind paired with
        // mismatched objects therefore throws ClassCastException only when run() executes, not at
        // construction.
        switch (kind) {
            case 0: PointRechargeViewModel.onActivityResult((PointRechargeViewModel) instance, arg1, (contract.ActivityResultContract.ImmediateResult) arg2); return;
            case 1: PointRechargeViewModel.onIntentSendFailed((PointRechargeViewModel) instance, arg1, (IntentSender.SendIntentException) arg2); return;
            case 2: ListenerSet.a((CopyOnWriteArraySet) instance, arg1, (ListenerSet.Event) arg2); return;
            // Cases 3 and 6 pass arg1 last, after the second object, unlike the other cases.
            case 3: DrmSessionEventListener.EventDispatcher.aaod((DrmSessionEventListener.EventDispatcher) instance, (DrmSessionEventListener) arg2, arg1); return;
            case 4: ((androidx.profileinstaller.ab_2) instance).aaod.a(arg1, arg2); return;
            case 5: ((com.google.common.util.concurrent.aoy_2) instance).ane(arg1, (bpt_2) arg2); return;
            case 6: com.google.common.util.concurrent.bjw_2.a((com.google.common.util.concurrent.bis_2) instance, (dauf_2) arg2, arg1); return;
            // Here instance carries a String rather than a receiver, and both stored objects
            // follow arg1 as plain arguments.
            case 7: SolarEngineManager.apc(arg1, (String) instance, (String) arg2); return;
            default: GesturePriorityWebView.resetTouchTargetIfCurrent(
                    (GesturePriorityWebView) instance, arg1, (StoryPassMode) arg2); return;
        }
    }

    /**
     * Fills the same fields as the first constructor, with the int and second-object parameters
     * swapped.
     */
    public DispatchRunnable(Object instance, Object arg2, int arg1, int kind) {
        this.kind = kind;
        this.instance = instance;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }
}
