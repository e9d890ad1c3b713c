package animation;

import app.navigation2.Navigator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import provider.ProviderHolder;

import qualifier.Qualifier;

/**
 * Each invoke resolves again. The lookup runs only once inside the view model because a Lazy wraps
 * it there. A null qualifier and parameters are passed through as given.
 */
public final class NavigatorLookup implements Function0 {
    public final ProviderHolder holder;
    public final Qualifier qualifier;
    public final Function0 parameters;

    public NavigatorLookup(ProviderHolder holder, Qualifier qualifier, Function0 parameters) {
        this.holder = holder;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Resolves the navigator from the root scope of the holder's component.
        return holder.provide().registry.rootScope.resolve(Reflection.getOrCreateKotlinClass(Navigator.class), qualifier, parameters);
    }
}
