/*
 * ViewModel holding a lazy NavigatorDispatcher from inject(); as a ProviderHolder it gives
 * Providers.defaultProvider() as its Koin.
 */
package animation

import androidx.lifecycle.ViewModel
import app.navigation2.NavigatorDispatcher
import org.koin.core.Koin
import provider.ProviderHolder
import provider.Providers
import provider.inject

class FenbeLixIntroViewModel : ViewModel(), ProviderHolder {

    val service: Lazy<NavigatorDispatcher> = inject()

    override fun provide(): Koin = Providers.defaultProvider()
}
