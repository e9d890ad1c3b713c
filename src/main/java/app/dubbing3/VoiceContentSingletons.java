/*
 * Holds one shared composable lambda and a static body function with an empty UI. The lambda is
 * created once when the class loads and is handed out by the getter, while
 * invokeVoiceContentLambda calls the body directly.
 */
package app.dubbing3;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VoiceContentSingletons {

    public static final VoiceContentSingletons INSTANCE = new VoiceContentSingletons();

    /**
     * Built from a_2(27) under key -2039056780, the same key that the body's annotation and trace
     * call use; keep all three in step when changing any of them.
     */
    private static Function2<Composer, Integer, Unit> voiceContentLambda =
            (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(
                    -2039056780,
                    false,
                    new androidx.compose.ui.tooling.a_2(27));

    public static Unit invokeVoiceContentLambda(Composer $composer, int $changed) {
        return voiceContentLambdaBody($composer, $changed);
    }

    public static Function2 getVoiceContentLambda() {
        return voiceContentLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(
            key = -2039056780,
            startOffset = 7646,
            endOffset = 7648)
    private static final Unit voiceContentLambdaBody(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2, the first argument is false; for example
        // $changed = 2 gives false and 0, which lets the composer skip and take the skipToGroupEnd
        // branch.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // The composable body is empty; only tracing is emitted.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2039056780, $changed, -1, "com.callelor.moment.home.page.zendario.audio.voice.ComposableSingletons$VoiceContentKt.lambda$-2039056780.<anonymous> (VoiceContent.kt:185)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
