/*
 * Returns whatever defaultContentKey gives for the key, passing it on untouched.
 */
package app.navigation2

import app.ui.screens.defaultContentKey

object ContentKeyMapper19 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
