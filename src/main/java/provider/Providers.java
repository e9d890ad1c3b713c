package provider;

import component.ComponentHandle;
import config.AppConfigHolder;

public abstract class Providers {
    public static ComponentHandle defaultProvider() {
        // Touches AppConfigHolder first so that it is initialised before the registry lookup.
        AppConfigHolder.INSTANCE.getClass();
        return registry.RegistryHolder.INSTANCE.get();
    }

    /**
     * The holder is never read; the result is always the default provider.
     */
    public static ComponentHandle providerOf(ProviderHolder holder) {
        return defaultProvider();
    }
}
