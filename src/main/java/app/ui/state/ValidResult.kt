/*
 * Carries a built save request as the successful ScreenCallback case.
 */
package app.ui.state

import zendario.data.SaveStoryboardRequest

internal data class ValidResult(val request: SaveStoryboardRequest) : ScreenCallback {
    override fun toString(): String = "Valid(request=$request)"
}
