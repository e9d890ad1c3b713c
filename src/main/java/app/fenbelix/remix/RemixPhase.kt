package app.fenbelix.remix

/**
 * Phases of the remix editor, in declaration order.
 */
enum class RemixPhase {
    READY,
    CHECKING,
    RECHARGE,
    GENERATING,
}
