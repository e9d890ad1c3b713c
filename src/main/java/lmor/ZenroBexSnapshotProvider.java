package lmor;

import java.util.Map;

import analytics.ScreenCaptureSource;

import app.content.type.EntranceParam;

// Supplies the page tracking parameters for every capture callback.
public final class ZenroBexSnapshotProvider implements ScreenCaptureSource {
    public final GlobalZenroBexViewModel viewModel;
    public final EntranceParam scope;

    public ZenroBexSnapshotProvider(GlobalZenroBexViewModel globalZenroBexViewModel, EntranceParam entranceParam) {

        this.viewModel = globalZenroBexViewModel;
        this.scope = entranceParam;

    }


    @Override
    public final Map getVisibleViews() {
        // All three callbacks return the same parameters, computed by calling
        // buildPageTrackingParams on every call; nothing is cached here.
        return this.viewModel.buildPageTrackingParams(this.scope);
    }

    @Override
    public final Map getScreenViews() {
        return this.viewModel.buildPageTrackingParams(this.scope);
    }

    @Override
    public final Map onScreenCaptured() {
        return this.viewModel.buildPageTrackingParams(this.scope);
    }
}
