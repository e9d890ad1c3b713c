package neai

import app.navigation2.NavigatorDispatcher
import org.koin.core.Koin

object ComponentLocator {
    /**
     * Resolves the navigator from the component's root scope with no qualifier and no parameters.
     */
    fun resolveNavigator(component: AppComponent): NavigatorDispatcher =
        component.provide().get<NavigatorDispatcher>()

    fun resolveCaService(component: AppComponent): NavigatorDispatcher = resolveNavigator(component)

    /**
     * Ignores the component and always returns the default provider.
     */
    fun getProviderHandle(component: AppComponent): Koin = provider.Providers.defaultProvider()
}
