/*
 * One-argument function that holds a callback and a MutableState and passes both, along with its
 * argument, to one of six dialog or setting helpers chosen by classId. Five branches expect a
 * Float and one expects a SettingItemList. The helper's result is returned unchanged.
 */
package app.report;

import androidx.compose.runtime.MutableState;

import app.comic.actions.PublishStoryShareDialogKt;
import app.intro.content.WeChatAutoShareBannerKt;

import feed.compose.SettingItemList;
import feed.widget.PipGuideDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ogeb.SettingScreenKt;

import share.ShareDialogContentKt;

public final class ValueChangeDispatcher implements Function1 {
    /**
     * 0 to 4 pick a specific helper; any other value uses the ShareDialogContentKt one.
     */
    public final int classId;
    /**
     * Passed untouched to whichever helper runs; this class never calls it.
     */
    public final Function0 callback;
    public final MutableState state;

    public ValueChangeDispatcher(Function0 function0, MutableState mutableState, int i) {
        this.classId = i;
        this.callback = function0;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0: {
                // Unboxes the argument: a null throws NullPointerException, and a non-Float throws
                // ClassCastException.
                float floatValue = (Float) obj;
                return MoreDialog.invokeOnDragEnd(this.callback, this.state, floatValue);
            }
            case 1: {
                float floatValue = (Float) obj;
                // Cases 1 to 3 take the same float input as case 0 and differ only in the helper
                // they call.
                return PipGuideDialogKt.dismissWhenHidden(this.callback, this.state, floatValue);
            }
            case 2: {
                float floatValue = (Float) obj;
                return PublishStoryShareDialogKt.dismissOnSettled(this.callback, this.state, floatValue);
            }
            case 3: {
                float floatValue = (Float) obj;
                return WeChatAutoShareBannerKt.invokeIfShown(this.callback, this.state, floatValue);
            }
            case 4: {
                // The only branch without a float: the argument is cast to SettingItemList and
                // handed on with the callback and state.
                MutableState mutableState = this.state;
                SettingItemList item = (SettingItemList) obj;
                return SettingScreenKt.onItemSelected(this.callback, mutableState, item);
            }
            // Covers every classId outside 0 to 4 and again expects a Float.
            default: {
                float floatValue = (Float) obj;
                return ShareDialogContentKt.invokeIfVisible(this.callback, this.state, floatValue);
            }
        }
    }
}
