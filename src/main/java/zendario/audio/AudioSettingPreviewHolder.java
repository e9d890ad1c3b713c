/*
 * Holds a singleton composable lambda, created once with key -1679378669, whose body draws nothing
 * and only brackets itself with trace events while Compose tracing is active. callPreviewContent
 * runs that body directly, and getPreviewLambda returns the stored lambda instance.
 */
package zendario.audio;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AudioSettingPreviewHolder {
    public static final AudioSettingPreviewHolder INSTANCE = new AudioSettingPreviewHolder();

    /**
     * The key passed here matches the one in FunctionKeyMeta and traceEventStart below.
     */
    private static Function2<Composer, Integer, Unit> _previewLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-1679378669, false, new androidx.compose.ui.tooling.a_2(25));

    public static Unit callPreviewContent(Composer $composer, int $changed) {
        return previewContent($composer, $changed);
    }

    public static Function2 getPreviewLambda() {
        return _previewLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 7640, key = -1679378669, startOffset = 7638)
    private static final Unit previewContent (Composer $composer, int $changed) {
        // The composer decides whether to run, given whether the low two bits of $changed differ
        // from 2 and given the lowest bit; when it declines, the group is skipped.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1679378669, $changed, -1, "com.callelor.moment.home.page.zendario.audio.ComposableSingletons$AudioSettingContentKt.lambda$-1679378669.<anonymous> (AudioSettingContent.kt:192)");
            }
            // Tracing is checked again here, so the end event is emitted only if tracing is still
            // in progress.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        // Unit.INSTANCE is returned on both paths to satisfy the Function2 result type.
        return Unit.INSTANCE;
    }

}
