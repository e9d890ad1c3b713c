/*
 * Static resolveProvider returns the default Koin from Providers without reading its argument.
 */
package provider;

import org.koin.core.Koin;

public abstract class ProviderLookup {
    public static Koin resolveProvider(ProviderSource source) {
        return Providers.defaultProvider();
    }
}
