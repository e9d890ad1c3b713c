package provider;

import org.koin.core.Koin;

/**
 * Single-method source of a Koin.
 */
public interface ProviderHolder {
    /**
     * Each call may return a different handle; nothing here caches it. Implementors that do not
     * override it get the default provider.
     */
    default Koin provide() {
        return Providers.defaultProvider();
    }
}
