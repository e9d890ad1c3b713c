/*
 * Holds a composable lambda that draws the phone number hint, a localized string in the theme's
 * hintText color at 18 sp. The lambda is built once into a static field and handed out by
 * getPhoneHintLambda, while renderPhoneHint runs the same drawing code directly.
 */
package com.callelor.moment.home.page.login;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.callelor.moment.home.R;

import kert.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PhoneInputComposables {
    public static final PhoneInputComposables INSTANCE = new PhoneInputComposables();
    /**
     * The key 1660360751 matches the FunctionKeyMeta key and trace id of phoneHintContent, and
     * false is passed for the tracked flag.
     */
    private static Function2<Composer, Integer, Unit> phoneHintLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1660360751, false, new androidx.compose.ui.tooling.a_2(10));

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1660360751, startOffset = 5660, endOffset = 5850)
    private static final Unit phoneHintContent(Composer it, int $changed) {
        // shouldExecute decides from the $changed flags whether to redraw; when it returns false,
        // skipToGroupEnd keeps this group's earlier output.
        if (it.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // The start and end trace events are each emitted only while tracing is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1660360751, $changed, -1, "com.callelor.moment.home.page.login.ComposableSingletons$PhoneInputScreenKt.lambda$1660360751.<anonymous> (PhoneInputScreen.kt:145)");
            }
            String hint = StringResources_androidKt.stringResource(R.string.home_login_phone_hint, it, 0);
            long j = AppTheme.getColors(it, AppTheme.$stable).hintText;
            TextKt.Text_Nvy7gAk(hint, null, j, null, TextUnitKt.getSp(18), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, it, 24576, 0, 262122);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Calls phoneHintContent directly, bypassing the cached lambda.
     */
    public static Unit renderPhoneHint(Composer s, int l) {
        return phoneHintContent(s, l);
    }

    /**
     * Returns the same lambda object on every call.
     */
    public static Function2 getPhoneHintLambda() {
        return phoneHintLambda;
    }
}
