/*
 * Subinterface of ProviderHolder that inherits the default provide method unchanged.
 */
package provider;

public interface ProviderSource extends ProviderHolder {}
