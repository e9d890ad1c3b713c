package app.core4

/**
 * Outcome of a story precheck: [Accepted], [RechargeRequired] or [Failed].
 */
sealed interface PrecheckResult
