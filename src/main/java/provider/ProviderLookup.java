package provider;

import component.ComponentHandle;

public abstract class ProviderLookup {
    /**
     * The source is never read; this always delegates to the default provider.
     */
    public static ComponentHandle resolveProvider(ProviderSource source) {
        return Providers.defaultProvider();
    }
}
