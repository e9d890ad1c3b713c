package app.globalchat

import app.zendario.form.UserTextMessage

/**
 * Round event carrying the UserTextMessage that asked for a storyboard.
 */
data class StoryboardRequested(val message: UserTextMessage) : RoundEvent
