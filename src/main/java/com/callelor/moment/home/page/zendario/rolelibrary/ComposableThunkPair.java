/*
 * Carries a confirm action, a dismiss action and a changed flag as a Function2. invoke casts the
 * Composer and int arguments, then hands all of them to one of three composables selected by kind,
 * with onConfirm always passed before onDismiss.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;

import quatevik.dialog.CancelQuateVikQueueDialogKt;
import app.globalchat.GlobalZenroBexScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable callback taking confirm and dismiss actions, forwarded to a composable chosen by {@code kind}.
 */
public final class ComposableThunkPair implements Function2 {
    /**
     * 0 selects recomposeRoleTabContent, 1 selects renderCancelDialog, and any other value selects
     * ContinueEditStoryDialogAction.
     */
    public final int kind;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final int changed;

    public ComposableThunkPair(int changed, int kind, Function0 onConfirm, Function0 onDismiss) {
        this.kind = kind;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int kind = this.kind;
        Composer composer = (Composer) p0;
        int intValue = (Integer) p1;
        switch (kind) {
            case 0:
                return RoleTabPageKt.recomposeRoleTabContent(this.onConfirm, this.onDismiss, this.changed, composer, intValue);
            case 1:
                return CancelQuateVikQueueDialogKt.renderCancelDialog(this.onConfirm, this.onDismiss, this.changed, composer, intValue);
            default:
                return GlobalZenroBexScreenKt.ContinueEditStoryDialogAction(this.onConfirm, this.onDismiss, this.changed, composer, intValue);
        }
    }
}
