/*
 * Shows the album submit footer only when the cleanup check passed and at least one photo is
 * selected. Its click handler ignores presses while loading, asks the caller's callback when
 * several photos are picked, and then records an event and starts navigation.
 */
package selroto.album.widget

import analytics.PageRecorder
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mjor.FenviBexViewModel

@Composable
internal fun FenviBexFooter(
    modifier: Modifier,
    cleanupCheckPassed: Boolean,
    selectedPhotoCount: Int,
    isAlbumSubmitLoading: Boolean,
    baseTrackParams: Map<String, String>,
    pageTracker: PageRecorder,
    viewModel: FenviBexViewModel,
    onBeforeNavigate: () -> Boolean
) {
    Box(modifier = modifier) {

        // When the check fails or no photo is selected, the box stays empty and there is no button
        // to press.
        if (cleanupCheckPassed && selectedPhotoCount > 0) {
            // Keyed on every value the handler reads, so a recomposition with a new loading flag
            // or count rebuilds it instead of keeping stale captures.
            val onPrimaryClick = remember(isAlbumSubmitLoading, selectedPhotoCount, baseTrackParams, pageTracker, viewModel, onBeforeNavigate) {
                fun() {
                    // A press during an ongoing submit does nothing, so repeated taps cannot fire
                    // a second event or navigation.
                    if (isAlbumSubmitLoading) return
                    // With several photos selected, onBeforeNavigate decides whether to go on
                    if (selectedPhotoCount > 1 && !onBeforeNavigate()) {
                        return
                    }

                    // The event is recorded before navigation; with 3 photos, photo_count becomes
                    // "3" and replaces any same key in baseTrackParams.
                    pageTracker.trackEvent(
                        eventName = "album_multi_submit",
                        params = baseTrackParams + mapOf("photo_count" to selectedPhotoCount.toString())
                    )
                    viewModel.navigateWithSelectedPhotos(true)
                }
            }
            // The bottom padding is 16 + 49 = 65 dp, applied above the navigation bar inset.
            FenviBexPhotoFooter(
                modifier = Modifier
                    .navigationBarsPadding()
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 16.dp + 49.dp)
                    .padding(horizontal = 55.dp),
                onClick = onPrimaryClick,
            )
        }
    }
}
