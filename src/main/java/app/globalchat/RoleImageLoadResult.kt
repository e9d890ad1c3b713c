package app.globalchat

/**
 * Outcome of loading a role's saved images: SuccessResult with the images or FailedResult with a
 * message.
 */
sealed interface RoleImageLoadResult
