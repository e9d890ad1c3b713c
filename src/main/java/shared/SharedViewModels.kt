package shared

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.character2.CharacterViewModel

/**
 * View models shared across screens for the whole process: each is made on first request and then
 * handed to every later caller.
 */
object SharedViewModels {

    private val owner = object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore = ViewModelStore()
    }

    private val provider by lazy { ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()) }

    /** The user's character list, shared by every character picker. */
    fun characterViewModel(): CharacterViewModel = provider[CharacterViewModel::class.java]
}
