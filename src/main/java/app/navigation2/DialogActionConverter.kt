package app.navigation2

import app.dialog.DialogAction
import app.route.FeedRoute

/**
 * Converts a DialogAction into its route, or null when the route is unknown.
 */
object DialogActionConverter {

    fun convert(action: DialogAction): FeedRoute? {
        // Only "feed" has a route; other types print their extras and return null.
        return when (action.type) {
            "feed" -> FeedRoute(source = action.source)
            else -> {
                println("DialogActionConverter: Unknown route '${action.type}' with data: ${action.extras}")
                null
            }
        }
    }
}
