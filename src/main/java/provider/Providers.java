package provider;

import org.koin.core.Koin;
import config.AppConfigHolder;

public abstract class Providers {
    public static Koin defaultProvider() {
        // Touches AppConfigHolder first so that it is initialised before the registry lookup.
        AppConfigHolder.INSTANCE.getClass();
        return org.koin.core.context.GlobalContext.INSTANCE.get();
    }

    /**
     * The holder is never read; the result is always the default provider.
     */
    public static Koin providerOf(ProviderHolder holder) {
        return defaultProvider();
    }
}
