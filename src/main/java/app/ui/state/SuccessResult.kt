/*
 * Holds the saved pages, with draft content applied, as a SaveResult.
 */
package app.ui.state

import app.zendario.form.StoryboardPage

internal data class SuccessResult(val pages: List<StoryboardPage>) : SaveResult {
    override fun toString(): String = "Success(pages=$pages)"
}
