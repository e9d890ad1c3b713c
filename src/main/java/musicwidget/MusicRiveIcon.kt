/*
 * Shows a 16 dp animated sound-wave icon from a Rive file in the raw resources, recolored with one
 * tint color. It needs a Rive worker from the composition. Once rememberRiveFile succeeds, a view
 * model instance and an artboard are remembered from the file and passed to Rive, and an effect
 * turns the wave's boolean on.
 */
package musicwidget

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.rive.Fit
import app.rive.Result
import app.rive.RiveFileSource
import app.rive.RivePointerInputMode
import app.rive.ViewModelSource
import app.rive.Rive
import app.rive.rememberArtboard
import app.rive.rememberRiveFile
import app.rive.rememberViewModelInstance
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.HomeRawIds
import kert.AppTheme
import rive.ui.LocalRiveWorker

private const val TAG = "MusicRiveIcon"

@Composable
fun MusicRiveIcon(tint: Color = AppTheme.colors.accent) {
	val worker = LocalRiveWorker.current
	// Nothing is drawn until a Rive worker is provided
	if (worker != null) {
		val resources = BaseApplication.getInstance().resources
		// Load the Rive file from the raw resources
		val file = rememberRiveFile(RiveFileSource.RawRes(HomeRawIds.home_icon_music_wave, resources), worker)

		// While the file is still loading, or if loading fails, the else branch leaves the icon
		// empty.
		when (file) {
			is Result.Success -> {
				val viewModelInstance = rememberViewModelInstance(
					file.value,
					ViewModelSource.Named("soundwaveviewmodel").defaultInstance()
				)
				// Kept in saveable state so it survives recreation; nothing here changes it, so
				// the artboard named "Artboard" is always the one shown.
				var artboardName by rememberSaveable { mutableStateOf("Artboard") }
				val artboard = rememberArtboard(file.value, artboardName)

				// Keyed on Unit, so it runs once when this branch enters composition and not on
				// each recomposition; it runs again only if the branch leaves and comes back.
				LaunchedEffect(Unit) {
					// Switches the sound wave input on (SetRiveBooleanCoroutine's mode 0).
					viewModelInstance.setBoolean("soundwaveboolean", true)
				}

				// PassThrough lets touches reach whatever lies under the icon instead of being
				// taken by the animation.
				Rive(
					file = file.value,
					modifier = Modifier
						.size(16.dp)
						.graphicsLayer {
							// The tint parameter is passed to the imported ColorFilter tint
							// function, so the drawn layer takes the given color in place of the
							// animation's own colors.
							colorFilter = tint(tint)
						},
					artboard = artboard,
					viewModelInstance = viewModelInstance,
					fit = Fit.Fill,
					pointerInputMode = RivePointerInputMode.PassThrough,
				)
			}

			else -> {}
		}
	}
}
