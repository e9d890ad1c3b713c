/*
 * One Function3 class backs seven composable lambdas that each capture a single String. invoke
 * passes text, p1, p2 as a Composer and p3 unboxed to int to the target that index selects.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextDispatchFunction3 implements Function3 {

    // Selects which composable this shared lambda class forwards to.
    public final int index;

    public final String text;

    public TextDispatchFunction3(String text, int index) {
        this.index = index;
        this.text = text;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        Object result;
        // Indices 0 to 5 have explicit cases; index 6 and any value outside 0 to 5 reach
        // roleCardMask. Unboxing p3 throws NullPointerException if it is null.
        switch (this.index) {
            case 0:
                result = RoleEditorComponentsKt.RoleDescriptionItem(this.text, (LazyItemScope) p1, (Composer) p2, ((Integer) p3).intValue());
                return result;
            case 1:
                result = zendario.input.ZendaRioInputBarKt.renderInputHeaderItem(this.text, (LazyItemScope) p1, (Composer) p2, ((Integer) p3).intValue());
                return result;
            case 2:
                result = app.chat.ui.QuickActionConfirmDialogKt.buttonLabelContent(this.text, (RowScope) p1, (Composer) p2, ((Integer) p3).intValue());
                return result;
            case 3:
                // For index 3, p1 must be a Function2 rather than a scope object.
                result = feedback.ReasonFeedbackKt.renderOtherReasonField(this.text, (Function2) p1, (Composer) p2, ((Integer) p3).intValue());
                return result;
            case 4:
                result = feedback.ReasonFeedbackKt.renderReasonItem(this.text, (LazyItemScope) p1, (Composer) p2, ((Integer) p3).intValue());
                return result;
            case 5:
                result = app.report.ReportDialogKt.renderSectionHeader(this.text, (LazyItemScope) p1, (Composer) p2, ((Integer) p3).intValue());
                return result;
            default:
                // Only this default target takes the scope before text; every other case passes
                // text first.
                result = app.compose.content.CharacterReplacementComponents.roleCardMask((BoxScope) p1, this.text, (Composer) p2, ((Integer) p3).intValue());
                return result;
        }
    }
}
