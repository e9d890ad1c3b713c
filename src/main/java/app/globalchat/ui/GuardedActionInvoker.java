/*
 * Runs a tap only when $enabled is true. Modes 0 and 1 treat $target as a MutableIntState and add
 * 1 to its counter. Any other mode treats $target as a Function0 and calls it, or, when disabled,
 * shows a short toast with the still-generating string instead. The type of $target must match the
 * mode, because each branch casts it and a mismatch throws ClassCastException.
 */
package app.globalchat.ui;

import androidx.compose.runtime.MutableIntState;

import app.toast.ToastUtils2;
import app.util2.StringResources;
import com.callelor.moment.home.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GuardedActionInvoker implements Function0 {
    // Selects which of the merged callback bodies runs.
    public final int $mode;
    public final boolean $enabled;
    public final Object $target;

    public GuardedActionInvoker(boolean $enabled, Object $target, int $mode) {
        this.$mode = $mode;
        this.$enabled = $enabled;
        this.$target = $target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0:
                if (this.$enabled) {
                    MutableIntState counter = (MutableIntState) this.$target;
                    // Increments by reading and then writing, so 3 becomes 4; a disabled tap
                    // leaves the counter unchanged.
                    GlobalChatMessageListKt.setCounter(counter, GlobalChatMessageListKt.getCounter(counter) + 1);
                }
                return Unit.INSTANCE;
            case 1:
                if (this.$enabled) {
                    MutableIntState counter = (MutableIntState) this.$target;
                    GlobalChatMessageListKt.setCounter(counter, GlobalChatMessageListKt.getCounter(counter) + 1);
                }
                return Unit.INSTANCE;
            default:
                if (!this.$enabled) {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_style_still_generating));
                } else {
                    ((Function0) this.$target).invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
