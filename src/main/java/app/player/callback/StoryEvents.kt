/*
 * Supplies default story player event handlers that do nothing: each takes the PlayerCallback and
 * ignores it and every other argument.
 */
package app.player.callback

import app.state.model.UserInitParam

/** Default no-op handlers for [PlayerCallback] events. */
object StoryEvents {
  fun onItemSelected(callback: PlayerCallback, index: Int, itemId: String) {
  }

  fun onItemToggled(callback: PlayerCallback, index: Int, itemId: String, isSelected: Boolean) {
  }

  fun onItemProgress(callback: PlayerCallback, index: Int, itemId: String, progress: Int) {
  }

  fun onStoryIndexChanged(callback: PlayerCallback, storyId: String, index: Int) {
  }

  fun onReset(callback: PlayerCallback) {
  }

  /**
   * Accepts every callback unconditionally, whatever its state.
   */
  fun canHandle(callback: PlayerCallback): Boolean = true

  fun onStoryDismissed(callback: PlayerCallback, storyId: String) {
  }

  fun onStoryParam(callback: PlayerCallback, param: UserInitParam) {
  }
}
