/*
 * Forwards a captured MutableState, Function0 and String to one of three click handlers, always in
 * the order state, action, label: kind 0 goes to VoiceMenuActions.onOverlayConfirm, kind 1 to
 * StyleResultScreenKt, any other kind to GestureGuideContent.onTapNextClick.
 */
package app.dubbing.widget;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import feed.widget.GestureGuideContent;

import loxs.StyleResultScreenKt;

// Shared callback class; kind selects which body runs.
public final class VoiceMenuAction implements Function0 {
    public final int kind;
    public final String label;
    public final Function0 action;
    public final MutableState selectedState;

    /**
     * Fixes kind 2, so instances built here always reach the default handler; its parameter order
     * is state, action, label.
     */
    public VoiceMenuAction(MutableState mutableState, Function0 function0, String str) {

        this.kind = 2;
        this.action = function0;
        this.label = str;
        this.selectedState = mutableState;
    }

    /**
     * Takes kind explicitly; values other than 0 and 1 also fall to the default.
     */
    public VoiceMenuAction(String str, Function0 function0, MutableState mutableState, int i) {
        this.kind = i;
        this.label = str;
        this.action = function0;
        this.selectedState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                return VoiceMenuActions.onOverlayConfirm(
                        this.selectedState, this.action, this.label);
            case 1:
                return StyleResultScreenKt.access$trackAgreeCancelQueue(
                        this.selectedState, this.action, this.label);
            default:
                return GestureGuideContent.onTapNextClick(this.selectedState, this.action, this.label);
        }
    }
}
