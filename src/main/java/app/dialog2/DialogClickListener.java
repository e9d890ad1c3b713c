package app.dialog2;

import android.content.DialogInterface;

import com.bytedance.applog.tracker.Tracker;
import com.journeyapps.barcodescanner.ah_2;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(Object obj, int kind1) {
        this.kind = kind1;
        this.target = obj;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // target must match kind: ConfirmDialog for 0 and 1, ah_2 for anything else. A mismatch
        // throws ClassCastException.
        switch (kind) {
            case 0:
                ConfirmDialog.handleConfirmClick((ConfirmDialog) this.target, dialogInterface, i);
                return;
            case 1:
                ConfirmDialog.handleCancelClick((ConfirmDialog) this.target, dialogInterface, i);
                return;
            default:
                ah_2 captureActivity = (ah_2) this.target;
                // The click is recorded before finish is called on field a.
                Tracker.onClick(dialogInterface, i);
                captureActivity.a.finish();
                return;
        }
    }
    public final Object target;
}
