/*
 * Handles a recognized-text result: non-blank text goes with the stored sessionId to onRecognized,
 * and null or blank text shows a short not-recognized toast. In every case busyState is set to
 * false afterwards.
 */
package zendario.input;

import androidx.compose.runtime.MutableState;

import com.callelor.moment.common.BaseApplication;
import com.callelor.moment.home.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import app.toast.ToastUtils;

public final class RecognizedTextHandler implements Function1 {
    public final MutableState busyState;
    public final Function2 onRecognized;
    public final String sessionId;

    public RecognizedTextHandler(Function2 onRecognized, String sessionId, MutableState busyState) {
        this.onRecognized = onRecognized;
        this.sessionId = sessionId;
        this.busyState = busyState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object recognized) {
        String text = (String) recognized;
        MutableState busyState = this.busyState;
        try {
            // Blank means empty or whitespace only, so " " takes the toast path; a null
            // onRecognized drops valid text without any feedback.
            if (text != null && !StringsKt.isBlank(text)) {
                Function2 onRecognized = this.onRecognized;
                if (onRecognized != null) {
                    onRecognized.invoke(text, this.sessionId);
                }
            } else {
                BaseApplication.Companion.getClass();
                ToastUtils.shortToast(BaseApplication.Companion.getInstance().getString(R.string.home_ai_text_not_recognized));
            }
            return Unit.INSTANCE;
        } finally {
            busyState.setValue(Boolean.FALSE);
        }
    }
}
