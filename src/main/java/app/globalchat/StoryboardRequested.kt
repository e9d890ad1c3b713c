package app.globalchat

import app.zendario.form.UserText

/**
 * Round event carrying the UserText that asked for a storyboard.
 */
data class StoryboardRequested(val message: UserText) : RoundEvent
