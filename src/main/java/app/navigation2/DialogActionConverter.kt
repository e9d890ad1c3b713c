package app.navigation2

import app.dialog.DialogAction

/**
 * Converts a DialogAction into its route, or null when the route is unknown.
 */
object DialogActionConverter {

    fun convert(action: DialogAction): NavigationEvent? {
        // Only "feed" has a route; other types print their extras and return null.
        return when (action.type) {
            "feed" -> NavigationEvent.NavigateToHome(source = action.getSource())
            else -> {
                println("DialogActionConverter: Unknown route '${action.type}' with data: ${action.extras}")
                null
            }
        }
    }
}
