package app.compose

import navigation.BackInfo

/**
 * Pairs an [owner] with a [compositeKey]; equality and hashing use both values.
 */
data class BackHandlerInfo(
	@JvmField val owner: Any,
	@JvmField val compositeKey: Long,
) : BackInfo()
