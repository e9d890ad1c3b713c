package com.callelor.moment.home.page.login;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import app.compose2.ComposeUtils;
import app.login.LoginTypeItem;
import analytics.PageRecorder;
import compose.widget.BottomButtonKt;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryClickAction;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * Content for one row of a lazy list of login methods. Arguments are scope, index, composer and
 * change flags.
 */
public final class LoginMethodListItem implements Function4 {
    public final List methods;
    public final LoginViewModel viewModel;
    public final PageRecorder recorder;

    public LoginMethodListItem(List methods, LoginViewModel viewModel, PageRecorder recorder) {
        this.methods = methods;
        this.viewModel = viewModel;
        this.recorder = recorder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope lazyItemScope = (LazyItemScope) obj;
        int i2 = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int $changed2 = ((Number) obj4).intValue();
        int $dirty;
        // If the caller gave no stability bits for the scope (mask 6), the scope is compared here:
        // 4 means changed, 2 means unchanged.
        if (($changed2 & 6) == 0) {
            $dirty = (composer.changed(lazyItemScope) ? 4 : 2) | $changed2;
        } else {
            $dirty = $changed2;
        }
        // Same check for the index in bits 48: 32 means changed, 16 means unchanged.
        int $dirty2 = ($changed2 & 48) == 0 ? ($dirty | (composer.changed(i2) ? 32 : 16)) : $dirty;
        // The row is skipped only when the dirty bits report scope and index unchanged and bit 1
        // does not force a run.
        if (composer.shouldExecute(($dirty2 & 147) != 146, $dirty2 & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, $dirty2, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // The index must be within methods, otherwise get throws.
            LoginTypeItem item = (LoginTypeItem) this.methods.get(i2);
            // Must pair with endReplaceGroup below on every path that enters this branch.
            composer.startReplaceGroup(548809107);
            // For example, a report name "x" gives the test tag "login_x_button".
            Modifier modifier = ComposeUtils.debugTestTag(Modifier.Companion, "login_" + item.loginType.getReportName() + "_button");
            String title = item.getLoginName(composer);
            long btnColor = item.getBtnColor(composer);
            LoginViewModel loginViewModel = this.viewModel;
            boolean changedInstance$iv = composer.changedInstance(loginViewModel);
            PageRecorder pageRecorder = this.recorder;
            // The click action is rebuilt when the view model, recorder or item changes. Otherwise
            // the remembered action is reused, so the button receives the same lambda across
            // recompositions.
            boolean invalid = changedInstance$iv | composer.changedInstance(pageRecorder) | composer.changed(item);
            Object rememberedValue$iv$iv = composer.rememberedValue();
            if (invalid || rememberedValue$iv$iv == Composer.Companion.getEmpty()) {
                rememberedValue$iv$iv = new RoleLibraryClickAction(loginViewModel, pageRecorder, item, 1);
                composer.updateRememberedValue(rememberedValue$iv$iv);
            }
            BottomButtonKt.BottomButton_8429lus(modifier, true, false, title, 0L, btnColor, 0L, 0L, (Function0) rememberedValue$iv$iv, (Function4) ComposableLambdaKt.rememberComposableLambda(-1663862893, true, new BottomButtonContent(item), composer, 54), composer, 805306416, 212);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
