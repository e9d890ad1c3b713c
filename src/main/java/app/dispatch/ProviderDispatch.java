/*
 * Supplies default values through a Kotlin Function0 that takes no arguments. Its only state is
 * the selector, and invoke() calls the matching static factory and returns its result. The kinds
 * cover app-level composition defaults first, then camera configuration, compose text and
 * selection, ripple, pull-to-refresh, retained value stores and tooling tables, with span styling
 * as the default. Because an instance carries nothing but kind, two instances with the same kind
 * make the same call.
 */
package app.dispatch;

import androidx.camera.camera2.adapter.GuaranteedConfigurationsUtil;
import androidx.camera.camera2.impl.CameraCallbackMap;
import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;
import androidx.camera.video.internal.config.DynamicRangeFormatComboRegistry;
import androidx.camera.viewfinder.core.impl.PixelCopyCompat;
import androidx.compose.foundation.content.internal.ReceiveContentConfigurationKt;
import androidx.compose.foundation.contextmenu.ContextMenuAreaKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt;
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.foundation.text.selection.TextSelectionColorsKt;
import androidx.compose.material.ripple.RippleThemeKt;
import androidx.compose.material3.pulltorefresh.PullToRefreshKt;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.retain.ManagedRetainedValuesStoreKt;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistryKt;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;
import androidx.compose.runtime.tooling.InspectionTablesKt;
import androidx.compose.ui.text.SpanStyleKt;

import app.compose.ActivityResultHelperKt;
import app.compose.OnBackCompletedHandler;
import app.compose.BackDispatcherLocal;
import app.compose.LocalDefaults;

import kotlin.jvm.functions.Function0;

/** Argument-free Function0 whose {@code kind} selects the factory to call. */
public final class ProviderDispatch implements Function0 {
    /**
     * Values 0 to 28 map to named factories; any other number, including a negative one, reaches
     * the span style default.
     */
    public final int kind;

    public ProviderDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Each branch is a plain static call, so every invocation asks the factory again. Whether
        // the result is a fresh object or a shared one is decided by that factory, not here.
        switch (kind) {
            // Kinds 0 through 5 reach app and composition defaults; later kinds reach library
            // factories.
            case 0: return CreatorCameraItemKt.defaultValue();
            case 1: return ActivityResultHelperKt.defaultValue();
            case 2: return OnBackCompletedHandler.defaultValue();
            case 3: return LocalDefaults.defaultValue();
            case 4: return BackDispatcherLocal.defaultOwner();
            case 5: return functions.FunctionDefaults.defaultValue();
            // Kinds 6 and 7 call two different factories on the same class, as do kinds 10 through
            // 12 and kinds 16 and 17, so neighbouring kinds are not interchangeable.
            case 6: return GuaranteedConfigurationsUtil.aalz();
            case 7: return GuaranteedConfigurationsUtil.a();
            case 8: return CameraCallbackMap.agrp();
            case 9: return BackportedFixQuirk.a();
            case 10: return DynamicRangeFormatComboRegistry.ab();
            case 11: return DynamicRangeFormatComboRegistry.adm();
            case 12: return DynamicRangeFormatComboRegistry.agrp();
            case 13: return PixelCopyCompat.Companion.a();
            case 14: return ReceiveContentConfigurationKt.a();
            case 15: return ContextMenuAreaKt.a();
            case 16: return TextContextMenuProviderKt.a();
            case 17: return TextContextMenuProviderKt.aalz();
            case 18: return PlatformSelectionBehaviors_androidKt.a();
            case 19: return SelectionContainerKt.ab();
            case 20: return SelectionRegistrarKt.a();
            case 21: return TextSelectionColorsKt.a();
            case 22: return RippleThemeKt.a();
            case 23: return PullToRefreshKt.aalz();
            case 24: return LocalRetainedValuesStoreKt.aalz();
            case 25: return ManagedRetainedValuesStoreKt.a();
            case 26: return RetainedValuesStoreRegistryKt.a();
            case 27: return CompositionErrorContextKt.a();
            case 28: return InspectionTablesKt.a();
            default: return SpanStyleKt.a();
        }
    }
}
