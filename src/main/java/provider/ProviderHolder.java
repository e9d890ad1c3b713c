package provider;

import component.ComponentHandle;

/**
 * Single-method source of a ComponentHandle.
 */
public interface ProviderHolder {
    /**
     * Each call may return a different handle; nothing here caches it.
     */
    ComponentHandle provide();
}
