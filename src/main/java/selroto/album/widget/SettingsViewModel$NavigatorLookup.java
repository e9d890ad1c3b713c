package selroto.album.widget;

import app.navigation2.NavigatorDispatcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import lookup.Qualifier;

import provider.ProviderHolder;

/**
 * The Function0 handed to the lazy. Each invoke does a fresh root-scope lookup, so only the
 * wrapping lazy caches the result.
 */
public final class SettingsViewModel$NavigatorLookup implements Function0 {
    public final ProviderHolder holder;
    public final Qualifier qualifier;
    /**
     * The qualifier and parameters are forwarded as given, null included.
     */
    public final Function0 parameters;

    public SettingsViewModel$NavigatorLookup(ProviderHolder holder, Qualifier qualifier, Function0 parameters) {
        this.holder = holder;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the NavigatorDispatcher from the root scope of the holder's component.
    @Override
    public final Object invoke() {
        return this.holder.provide().scopes.rootScope.get(Reflection.getOrCreateKotlinClass(NavigatorDispatcher.class), this.qualifier, this.parameters);
    }
}
