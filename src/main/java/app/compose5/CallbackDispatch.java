/*
 * Adapts one stored Function1 into a one-argument callback whose behavior depends on kind. invoke
 * casts its argument to the type that kind expects, then hands that argument and the stored
 * callback to one static helper. Kinds 0 to 4 each pick a named helper, and any other value,
 * including a negative one, goes to the Throwable handler.
 */
package app.compose5;

import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.input.TextFieldValue;

import com.callelor.moment.home.page.data.ImageData;

import kotlin.jvm.functions.Function1;

import app.callerix.CameraCaptureLoader;
import app.dialog3.Dialog;
import app.draft.DraftCompletionDialogManager;
import app.feedback.FeedbackSnackbarKt;
import app.rolesearch.ui.SearchInputFieldKt;

import errors.ErrorHandlers;

public final class CallbackDispatch implements Function1 {
    public final Function1 callback;
    /**
     * Set once in the constructor. A value outside 0 to 4 does not fail here; it takes the default
     * branch, so the argument must then be a Throwable.
     */
    public final int kind;

    public CallbackDispatch(Function1 function1, int i) {
        this.kind = i;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each cast runs before its helper is called, so an argument of the wrong type for this
        // kind throws ClassCastException; for example, kind 2 needs a LayoutCoordinates.
        switch (this.kind) {
            case 0:
                return TopBannerDialogHandler2.invokeDialogCallback$lambda$5$lambda$4(this.callback, (Dialog) obj);
            case 1:
                return DraftCompletionDialogManager.matchesDismissPredicate$lambda$2(this.callback, (Dialog) obj);
            case 2:
                return FeedbackSnackbarKt.FeedbackSnackbar$lambda$11$lambda$10(this.callback, (LayoutCoordinates) obj);
            case 3:
                return CameraCaptureLoader.takePhoto$lambda$2(this.callback, (ImageData) obj);
            case 4:
                return SearchInputFieldKt.SearchInputField$lambda$28(this.callback, (TextFieldValue) obj);
            default:
                return ErrorHandlers.createLoggingExceptionHandler$lambda$1(this.callback, (Throwable) obj);
        }
    }
}
