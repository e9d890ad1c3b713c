/*
 * Composable helpers that hand out a FenbeLixWebViewStore kept in a ViewModel, so the same store
 * is reused for as long as that ViewModel lives. The first keeps a single store in
 * FenbeLixWebViewModel under the nearest owner. The second keeps one store per tab key in
 * TabWebViewStoreViewModel and prefers the activity as owner.
 */
package app.fenbelix

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import fenbelix.FenbeLixWebViewStore
import androidx.activity.compose.LocalActivity

@Composable
fun rememberFenbeLixWebViewStore(): FenbeLixWebViewStore {
    val context = LocalContext.current
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Owners that offer default creation extras pass them on to the ViewModel factory; any other
    // owner gets empty extras.
    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val holder = viewModel<FenbeLixWebViewModel>(
        viewModelStoreOwner = owner,
        extras = extras,
    )
    // The store is built once per holder and cached on it, so later recompositions get the same
    // instance. It is given the application context, so it receives no activity reference from
    // here.
    return remember(holder, context) {
        holder.controller
            ?: FenbeLixWebViewStore(context.applicationContext).also {
                holder.controller = it
            }
    }
}

@Composable
fun rememberMainTabFenbeLixWebViewStore(tabKey: String): FenbeLixWebViewStore {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // Prefer the activity as owner so the stores outlive individual tab destinations.
    val owner = activity as? ViewModelStoreOwner
        ?: checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    // Same extras rule as the single-store helper.
    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val holder = viewModel<TabWebViewStoreViewModel>(
        viewModelStoreOwner = owner,
        extras = extras,
    )
    // getOrPut builds a store on the first request for a tab key and returns the cached one after
    // that. Nothing here removes keys, so each distinct tabKey keeps its store until the holder is
    // cleared.
    return remember(holder, context, tabKey) {
        holder.stores.getOrPut(tabKey) {
            FenbeLixWebViewStore(context.applicationContext)
        }
    }
}
