package kert;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class AppTheme {
    public static final int $stable;
    public static final AppTheme INSTANCE;

    static {
        $stable = 0;
        INSTANCE = new AppTheme();
    }

    public static AppColors getColors(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(961324036, $changed, -1, "com.callelor.moment.common.compose.theme.AppTheme.<get-colors> (AppTheme.kt:96)");
        }
        // Reading the composition local ties this caller to the nearest provided AppColors, so a
        // new value triggers recomposition.
        AppColors colors = $composer.consume(AppThemeKt.getLocalAppColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return colors;
    }
}
