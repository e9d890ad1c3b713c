package animation;

import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.koin.core.Koin;

import config.AppConfigHolder;

import provider.ProviderHolder;
import provider.Providers;

public final class FenbeLixIntroViewModel extends ViewModel implements ProviderHolder {
    public static final int $stable = 8;
    public final Lazy service;

    public FenbeLixIntroViewModel() {
        // Reading INSTANCE initializes AppConfigHolder first, and getClass throws if it is null.
        AppConfigHolder.INSTANCE.getClass();
        // The navigator is resolved on first access to service, at most once, under a lock, with
        // no qualifier or parameters.
        service = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new NavigatorLookup(this, null, null));
    }

    @Override
    public final Koin provide() {
        return Providers.defaultProvider();
    }
}
