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
import app.navigation2.BusinessCooperationKey;

import analytics.PageRecorder;
import analytics.PageTrackerKt;

import com.callelor.moment.common.upload.OssUrlUtils;
import com.callelor.moment.home.R;

import kotlin.Unit;

public abstract class BusinessCooperationScreenKt {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1648797288, startOffset = 555, endOffset = 1350)
    public static final void BusinessCooperationScreen(BusinessCooperationKey businessCooperationKey, Composer composer, int changed, int defaultMask) {
        Composer restartComposer = composer.startRestartGroup(1648797288);
        // Bit 0 of defaultMask marks the key as omitted. Its changed bits are then forced to 6 so
        // changed() is never asked, and the key becomes null before use.
        int defaultKey = defaultMask & 1;
        int dirty;
        if (defaultKey != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // changed() is consulted only when the caller left both key bits clear. It yields 4 if
            // the key differs from last time and 2 if it is equal.
            dirty = (restartComposer.changed(businessCooperationKey) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The body is skipped only when the low two bits equal 2. Any set bit 0 gives 1 or 3, so a
        // forced restart always runs.
        if (!restartComposer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            restartComposer.skipToGroupEnd();
        } else {
            if (defaultKey != 0) {
                businessCooperationKey = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1648797288, dirty, -1, "com.callelor.moment.home.page.settings.cooperation.BusinessCooperationScreen (BusinessCooperationScreen.kt:15)");
            }
            String source;
            // A missing key or a missing source both give the tracker an empty source.
            if (businessCooperationKey == null || (source = businessCooperationKey.source) == null) {
                source = "";
            }
            PageRecorder pageTracker = PageTrackerKt.rememberPageTracker("business_cooperation", source, false, null, restartComposer, 6, 12);
            ConfigManager configManager = ConfigManager.INSTANCE;
            String qrConfigString = ConfigUtils.getConfigString(configManager, "feedback", "business_qr");
            String phoneConfigString = ConfigUtils.getConfigString(configManager, "feedback", "business_phone");
            String title = StringResources_androidKt.stringResource(R.string.home_settings_business, restartComposer, 0);
            String subtitle = StringResources_androidKt.stringResource(R.string.home_settings_business_subtitle, restartComposer, 0);
            String downloadUrl = OssUrlUtils.toDownloadUrl(qrConfigString);
            String saveHint = StringResources_androidKt.stringResource(R.string.home_settings_long_press_save, restartComposer, 0);
            String phoneText = null;
            // Phone text stays null when no phone config exists. Each branch opens its own replace
            // group so the two cases never share slot state.
            if (phoneConfigString == null) {
                restartComposer.startReplaceGroup(2074694202);
            } else {
                restartComposer.startReplaceGroup(2074694203);
                phoneText = StringResources_androidKt.stringResource(R.string.home_settings_phone_format, new Object[]{phoneConfigString}, restartComposer, 0);
            }
            restartComposer.endReplaceGroup();
            QrCodeDisplayScreenKt.QrCodeDisplayScreen(title, subtitle, downloadUrl, saveHint, phoneText, pageTracker, restartComposer, PageRecorder.$stable << 15, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // The restart gets the caller's original changed and defaultMask rather than dirty, so the
        // flags are recomputed on every restart.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RecomposeScopeUpdate(changed, defaultMask, 2, businessCooperationKey));
        }
    }

    private static final Unit BusinessCooperationScreen$lambda$1(BusinessCooperationKey businessCooperationKey, int changed, int defaultMask, Composer composer, int scopeFlags) {
        // OR-ing in 1 sets bit 0. For example, changed 2 becomes 3, dirty & 3 is then never 2, and
        // the restarted body runs.
        BusinessCooperationScreen(businessCooperationKey, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultMask);
        return Unit.INSTANCE;
    }

    // Entry point used by the recompose scope to restart this screen.
    public static Unit recomposeBusinessCooperationScreen(BusinessCooperationKey businessCooperationKey, int changed, int defaultMask, Composer composer, int scopeFlags) {
        return BusinessCooperationScreen$lambda$1(businessCooperationKey, changed, defaultMask, composer, scopeFlags);
    }
}
