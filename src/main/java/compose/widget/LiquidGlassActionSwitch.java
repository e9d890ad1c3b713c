/*
 * A no-argument function object whose index, set at construction, picks one of thirty calls to run
 * in invoke. Indexes 0 to 18 call helpers in this package and in
 * StandardDialogButton.ButtonFactory. Indexes 19 to 28 call AppFlavorConfig, ServerPaths,
 * OkHttpClients and ApiClientFactory. Any other index, negative ones included, falls through to
 * TooltipContent.create().
 */
package compose.widget;

import kotlin.jvm.functions.Function0;

import app.config3.AppFlavorConfig;
import app.config3.ServerPaths;
import app.util3.TooltipContent;
import api.ApiClientFactory;
import api.OkHttpClients;

public final class LiquidGlassActionSwitch implements Function0 {
    /**
     * Selects the call that invoke makes. Nothing checks its range, so an unknown value returns
     * the tooltip result instead of failing.
     */
    public final int index;

    public LiquidGlassActionSwitch(int i) {
        this.index = i;
    }

    /**
     * Each call runs the chosen target again and returns its result as it is. Whether that result
     * is a new object or a shared one depends on the target; for example, index 26 returns
     * whatever OkHttpClients.obtainInstance() gives.
     */
    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return ExpandableTextKt.createExpandedState();
            case 1:
                return FullScreenDialogs.emptyUnit();
            case 2:
                return LoadingDialogKt.loadingDialogNoOpCallback();
            case 3:
                return LoadingDialogKt.previewNoOpCallback();
            case 4:
                return PagerPullToRefreshKt.noOp();
            case 5:
                return PermissionCardKt.permissionCardPreviewEmptyLambda();
            case 6:
                return PermissionCardKt.permissionCardEmptyLambda();
            case 7:
                return PullToRefreshColumnKt.noOp();
            case 8:
                return PullToRefreshColumnKt.noOpUnit();
            case 9:
                return PullToRefreshGridKt.emptyCallback();
            case 10:
                return PullToRefreshStaggeredGridKt.emptyUnit();
            case 11:
                return StandardDialogButton.ButtonFactory.emptyCancelAction();
            case 12:
                return StandardDialogButton.ButtonFactory.emptyConfirmAction();
            case 13:
                return StandardDialogButton.ButtonFactory.emptyWarnAction();
            case 14:
                return StandardDialogKt.doNothing();
            case 15:
                return StandardVerticalDialogKt.emptyUnit();
            case 16:
                return SwitchButtonKt.doNothing();
            case 17:
                return TitleBarKt.emptyAction();
            case 18:
                return TitleBarKt.noOpCallback();
            case 19:
                return AppFlavorConfig.getMomentFlavorData();
            case 20:
                return AppFlavorConfig.getLiteFlavorData();
            case 21:
                return ServerPaths.getStarHttpBasePath();
            case 22:
                return ServerPaths.getMoonHttpBasePath();
            case 23:
                return ServerPaths.getStarWebSocketPath();
            case 24:
                return ServerPaths.getPath();
            case 25:
                return OkHttpClients.createWebSocketClient();
            case 26:
                return OkHttpClients.obtainInstance();
            case 27:
                return ApiClientFactory.createGson();
            case 28:
                return ApiClientFactory.createInstance();
            // Covers index 29 and every other value not matched above.
            default:
                return TooltipContent.create();
        }
    }
}
