package app.draft2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Reflective ViewModel Factory: uses reflection to instantiate ViewModel classes through their no-arg constructor
 */
class ReflectiveViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only classes with a no-arg constructor work; others throw here.
        return modelClass.getDeclaredConstructor().newInstance() as T
    }
}
