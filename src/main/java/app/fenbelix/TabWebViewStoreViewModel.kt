/*
 * Keeps one FenbeLixWebViewStore per tab key in insertion order, and releases every store when the
 * ViewModel is cleared.
 */
package app.fenbelix

import androidx.lifecycle.ViewModel
import fenbelix.FenbeLixWebViewStore

class TabWebViewStoreViewModel : ViewModel() {
    val stores = LinkedHashMap<String, FenbeLixWebViewStore>()

    public override fun onCleared() {
        stores.values.forEach { it.releaseAll() }
        stores.clear()
    }
}
