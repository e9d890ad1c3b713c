/*
 * Dialog button listener whose action is picked by kind: 0 runs the target ConfirmDialog's confirm
 * callback, 1 runs its cancel callback, and any other value calls finish() on field a of an ah_2
 * target. Every branch reports the click to Tracker before acting.
 */
package app.dialog2;

import android.content.DialogInterface;

import com.bytedance.applog.tracker.Tracker;
import com.journeyapps.barcodescanner.ah_2;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * target must match kind, a ConfirmDialog for 0 or 1 and an ah_2 otherwise, or onClick throws
     * ClassCastException.
     */
    public DialogClickListener(Object obj, int kind1) {
        this.kind = kind1;
        this.target = obj;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                Function0 onConfirm = ((ConfirmDialog) this.target).getOnConfirm();
                Tracker.onClick(dialogInterface, i);
                // A null callback is skipped, but the click has already been logged by then.
                if (onConfirm != null) {
                    onConfirm.invoke();
                }
                return;
            case 1:
                Function0 onCancel = ((ConfirmDialog) this.target).getOnCancel();
                Tracker.onClick(dialogInterface, i);
                if (onCancel != null) {
                    onCancel.invoke();
                }
                return;
            default:
                ah_2 captureActivity = (ah_2) this.target;
                Tracker.onClick(dialogInterface, i);
                captureActivity.a.finish();
                return;
        }
    }
    public final Object target;
}
