package qrcode;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.res.StringResources_androidKt;

import app.compose2.RecomposeScopeUpdate;
import app.config.ConfigManager;
import app.config.ConfigUtils;
import app.navigation2.JoinUsKey;

import analytics.PageRecorder;
import analytics.PageTrackerKt;

import com.callelor.moment.common.upload.OssUrlUtils;
import com.callelor.moment.home.R;

import kotlin.Unit;

public abstract class JoinUsScreenKt {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1490486797, startOffset = 542, endOffset = 1098)
    public static final void JoinUsScreen(JoinUsKey joinUsKey, Composer composer, int changed, int defaultMask) {
        Composer restartComposer = composer.startRestartGroup(1490486797);
        // Bit 0 of defaultMask marks the key as omitted. Its bits become 6 so changed() is
        // skipped, and the key is nulled before use.
        int defaultKey = defaultMask & 1;
        int dirty;
        if (defaultKey != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(joinUsKey) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The body is skipped only when the low two bits equal 2, meaning the key is unchanged and
        // no forced bit 0 is set.
        if (!restartComposer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            restartComposer.skipToGroupEnd();
        } else {
            if (defaultKey != 0) {
                joinUsKey = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1490486797, dirty, -1, "com.callelor.moment.home.page.settings.cooperation.JoinUsScreen (JoinUsScreen.kt:15)");
            }
            String source;
            // A null key or a null source falls back to an empty source string.
            if (joinUsKey == null || (source = joinUsKey.source) == null) {
                source = "";
            }
            PageRecorder pageTracker = PageTrackerKt.rememberPageTracker("join_us", source, false, null, restartComposer, 6, 12);
            String qrConfigString = ConfigUtils.getConfigString(ConfigManager.INSTANCE, "feedback", "join_us_qr");
            // Default mask 16 sets bit 4, the fifth argument. The phone text therefore takes its
            // default rather than the null passed here.
            QrCodeDisplayScreenKt.QrCodeDisplayScreen(StringResources_androidKt.stringResource(R.string.home_settings_join_us, restartComposer, 0), StringResources_androidKt.stringResource(R.string.home_settings_join_subtitle, restartComposer, 0), OssUrlUtils.toDownloadUrl(qrConfigString), StringResources_androidKt.stringResource(R.string.home_settings_long_press_save, restartComposer, 0), null, pageTracker, restartComposer, PageRecorder.$stable << 15, 16);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // The caller's original flags, not dirty, are captured so that each restart re-evaluates
        // them.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RecomposeScopeUpdate(changed, defaultMask, 3, joinUsKey));
        }
    }

    private static final Unit JoinUsScreen$lambda$0(JoinUsKey joinUsKey, int changed, int defaultMask, Composer composer, int scopeFlags) {
        // Setting bit 0 forces execution on restart, because dirty & 3 can then only be 1 or 3.
        JoinUsScreen(joinUsKey, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultMask);
        return Unit.INSTANCE;
    }

    // Entry point used by the recompose scope to restart this screen.
    public static Unit recomposeJoinUsScreen(JoinUsKey joinUsKey, int changed, int defaultMask, Composer composer, int scopeFlags) {
        return JoinUsScreen$lambda$0(joinUsKey, changed, defaultMask, composer, scopeFlags);
    }
}
