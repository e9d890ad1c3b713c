package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavKey

/**
 * The app's navigation back stack: a list of keys backed by [items], the observable list the
 * navigation display reads, so pushes and pops recompose it. Every list operation goes to [items].
 */
class BackStack<T : Any>(val items: MutableList<T>) : MutableList<T> by items {
    override fun toString(): String = items.toString()
}

/**
 * A back stack that starts with [elements] and is kept across recomposition and saved with the
 * navigation state.
 */
@Composable
fun rememberNavBackStack(vararg elements: NavKey): BackStack<NavKey> {
    val keys = androidx.navigation3.runtime.rememberNavBackStack(*elements)
    return remember(keys) { BackStack(keys) }
}
