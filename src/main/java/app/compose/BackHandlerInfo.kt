package app.compose

import app.navigationevent.NavigationEventHandler

/**
 * Pairs an [owner] with a [compositeKey]; equality and hashing use both values.
 */
data class BackHandlerInfo(
	@JvmField val owner: Any,
	@JvmField val compositeKey: Long,
) : NavigationEventHandler()
