package app.dialog3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's dialog queue as the app's screens and its foreground and background changes drive it. */
@RunWith(RobolectricTestRunner::class)
class DialogManagerTest {

    /** A dialog queued behind the one on screen still waits for it after a trip to the background. */
    @Test
    fun aQueuedDialogWaitsForTheShownOneAcrossABackgroundTrip() {
        DialogManager.onAppForeground(true)
        assertTrue(DialogManager.enqueueDialog(BaseDialogState(id = "a", priority = 1, scenarioId = "guide")))
        assertTrue(DialogManager.enqueueDialog(BaseDialogState(id = "b", priority = 1, scenarioId = "banner")))

        DialogManager.onAppBackground()
        DialogManager.onAppForeground(false)
        assertEquals("a", DialogManager.getDialogInLayer(DisplayType.MODAL)?.id)

        DialogManager.dismissDialog("a")
        assertEquals("b", DialogManager.getDialogInLayer(DisplayType.MODAL)?.id)
    }
}
