/*
 * Checks that AudioSessionManager keeps a single holder: the holder may acquire again, another id
 * fails, and only the holder's release frees the session.
 */
package app.fenbelix

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AudioSessionManagerTest {
    @Test
    fun onlyTheHolderKeepsAndReleasesTheSession() {
        assertTrue(AudioSessionManager.tryAcquire(1L))
        assertTrue(AudioSessionManager.tryAcquire(1L))
        assertFalse(AudioSessionManager.tryAcquire(2L))

        // A release by an id that does not hold the session leaves 1 as the holder.
        AudioSessionManager.release(2L)
        assertFalse(AudioSessionManager.tryAcquire(2L))

        AudioSessionManager.release(1L)
        assertTrue(AudioSessionManager.tryAcquire(2L))
        AudioSessionManager.release(2L)
    }
}
