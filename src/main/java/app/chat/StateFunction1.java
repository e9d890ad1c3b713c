/*
 * Packs six captured values into loosely typed fields and, on invoke, casts them back and forwards
 * them with the argument to one of three helpers. Each constructor fixes its own kind and the
 * meaning of each field, so state holds a String for kinds 0 and 1 but a MutableState for kind 2.
 * The argument is a GlobalZenroBexUiState for kinds 0 and 1 and a TextFieldValue otherwise.
 */
package app.chat;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;

import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;
import zendario.input.BraraFenBarKt;

public final class StateFunction1 implements Function1
{
    public final Object value;
    public final Object other;
    public final boolean flag;
    public final Object state;
    public final int index;
    public final Object extra;
    /**
     * Tied to the constructor: the ImageData-second one sets 1, the GlobalZenroBexInput-first one
     * sets 0, and the Function1 one sets 2. Every field is cast back to the type its constructor
     * took, so only the argument cast can fail.
     */
    public final int kind;

    /**
     * For kind 1, extra holds the GlobalZenroBexInput while state and other hold the two strings.
     * They are passed on as flag, value, index, state, extra, other.
     */
    public StateFunction1(final boolean flag, final ImageData value, final int index, final String state, final GlobalZenroBexInput extra, final String other) {
        this.kind = 1;
        this.flag = flag;
        this.value = value;
        this.index = index;
        this.state = state;
        this.extra = extra;
        this.other = other;
    }

    /**
     * For kind 0, other holds a List rather than a String, and the call order becomes value,
     * other, flag, state, index, extra.
     */
    public StateFunction1(final GlobalZenroBexInput extra, final ImageData value, final List other, final boolean flag, final String state, final int index) {
        this.kind = 0;
        this.value = value;
        this.other = other;
        this.flag = flag;
        this.state = state;
        this.index = index;
        this.extra = extra;
    }

    /**
     * Kind 2 has no case, so default calls BraraFenBarKt.onInputValueChanged with the argument
     * cast to TextFieldValue.
     */
    public StateFunction1(final boolean flag, final int index, final Function1 value, final Function1 other, final MutableState state, final MutableState extra) {
        this.kind = 2;
        this.flag = flag;
        this.index = index;
        this.value = value;
        this.other = other;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final Object invoke(final Object p0) {
        switch (this.kind) {
            default:
                return BraraFenBarKt.onInputValueChanged(this.flag, this.index, (Function1)this.value, (Function1)this.other, (MutableState)this.state, (MutableState)this.extra, (TextFieldValue)p0);
            case 1:
                return AddPendingChatInputImages.removePendingImage$lambda$82(this.flag, (ImageData)this.value, this.index, (String)this.state, (GlobalZenroBexInput)this.extra, (String)this.other, (GlobalZenroBexUiState)p0);
            case 0:
                return GlobalZenroBexInput.onReset$lambda$46((ImageData)this.value, (List)this.other, this.flag, (String)this.state, this.index, (GlobalZenroBexInput)this.extra, (GlobalZenroBexUiState)p0);
        }
    }
}
