package app.ui.screens

/**
 * Content key for a back-stack entry that sets none: the key's string form, so two equal data
 * class keys share one saved state and ViewModel store.
 */
fun defaultContentKey(key: Any): Any = key.toString()
