/*
 * Forwards a one-argument callback with the captured view model and page state. Kind 0 treats the
 * argument as a PolicyInfo and calls buildPolicyState; any other kind treats it as a
 * PermissionType2 and calls onAttachmentPicked. The handler's result is returned unchanged.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import policy.PolicyInfo;
import mers.PermissionType2;

/**
 * One-argument callback that passes the view model, a captured state and the argument to the handler chosen by kind.
 */
public final class StateAwareLambda implements Function1 {
    public final GlobalZenroBexViewModel2 viewModel;
    public final MutableState pageState;
    /**
     * Only 0 is matched, and every other value selects onAttachmentPicked, so this field decides
     * which argument type a caller must supply.
     */
    public final int kind;

    public StateAwareLambda(GlobalZenroBexViewModel2 viewModel, MutableState pageState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.pageState = pageState;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                MutableState pageState1 = this.pageState;
                PolicyInfo policy = (PolicyInfo) p1;
                return GlobalZenroBexScreenKt.buildPolicyState(this.viewModel, pageState1, policy);
            default:
                MutableState pageState2 = this.pageState;
                PermissionType2 type = (PermissionType2) p1;
                return GlobalZenroBexScreenKt.onAttachmentPicked(this.viewModel, pageState2, type);
        }
    }
}
