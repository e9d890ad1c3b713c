/*
 * Keeps one composable lambda, keyed 720341043 and created once when the class loads, whose body
 * draws ComposeUtils.FinishBackPrompt. getLambda$720341043$common_compose_release hands out that
 * cached instance, and FinishBackPromptPreview$lambda$2 runs the body directly with the Composer
 * and flags its caller supplies.
 */
package app.compose2;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeUtilsSingletons {

    public static final ComposeUtilsSingletons INSTANCE = new ComposeUtilsSingletons();

    private static Function2<Composer, Integer, Unit> lambda$720341043 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(720341043,
            false, new androidx.compose.ui.tooling.a_2(14));

    public static Unit FinishBackPromptPreview$lambda$2(Composer composer, int i) {
        return lambda_720341043$lambda$0(composer, i);
    }

    public static Function2 getLambda$720341043$common_compose_release() {
        return lambda$720341043;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 5534, key = 720341043, startOffset = 5512)
    private static final Unit lambda_720341043$lambda$0(Composer composer, int i) {
        // The low two bits of the changed flags decide whether work is needed. With i = 2, (2 & 3)
        // != 2 is false, so the composer may skip to the group end. With i = 0 or i = 3 the test
        // is true and the body runs.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            // Trace events are emitted only while a trace is in progress, and the end event has
            // the same guard as the start.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(720341043, i, -1, "com.example.app.common.compose.utils.ComposableSingletons$ComposeUtilsKt.lambda$720341043.<anonymous> (ComposeUtils.kt:143)");
            }
            ComposeUtils.FinishBackPrompt(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
