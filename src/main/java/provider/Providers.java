package provider;

import org.koin.core.Koin;
import org.koin.mp.KoinPlatformTools;

public abstract class Providers {
    public static Koin defaultProvider() {
        // The platform's default context is the global registry.
        return KoinPlatformTools.INSTANCE.defaultContext().get();
    }

    /**
     * The holder is never read; the result is always the default provider.
     */
    public static Koin providerOf(ProviderHolder holder) {
        return defaultProvider();
    }
}
