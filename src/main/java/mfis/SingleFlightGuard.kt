/*
 * Drops overlapping calls: while a block runs, further calls return null at once.
 */
package mfis

import app.state.model.UiState

class SingleFlightGuard {
    var running = false

    suspend fun runGuarded(block: suspend () -> UiState?): UiState? {
        if (running) return null
        running = true
        try {
            return block()
        } finally {
            // Cleared even when block throws, so the guard never stays locked.
            running = false
        }
    }
}
