/*
 * Renders a Rive animation from a raw resource through the CommandQueue from LocalRiveWorker,
 * bound to the default instance of the "viewmodelglow" view model. The file loads as a Result, and
 * nothing is drawn until it succeeds. The view model instance, artboard and effects are then built
 * from that file: the glow boolean is switched on once, and the corner number follows cornerValue.
 * Layout size is fixed at the first sizes passed in, and later sizes only rescale the drawing.
 */
package oduf

import androidx.annotation.RawRes
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

import app.rive.Artboard
import app.rive.Fit
import app.rive.Result
import app.rive.RiveFile
import app.rive.RiveFileSource
import app.rive.RivePointerInputMode
import app.rive.ViewModelInstance
import app.rive.ViewModelSource
import app.rive.Rive
import app.rive.core.CommandQueue
import app.rive.rememberArtboard
import app.rive.rememberRiveFile
import app.rive.rememberViewModelInstance

import com.callelor.moment.common.BaseApplication

import rive.ui.LocalRiveWorker

@Composable
fun HaloRiveAnim(
    @RawRes artRes: Int,

    /**
     * [scaleX] => 原赋值宽度
     * [scaleY] => 原赋值高度
     */
    scaleX: Dp,
    scaleY: Dp,

    cornerValue: Float
){
    // The first scaleX and scaleY are kept for the life of this call site and sit outside key, so
    // a new artRes keeps the original layout size; e.g. first 200 dp, later 300 dp keeps layout at
    // 200 dp and scales by 1.5.
    val expendAnimWidth: Dp = remember{ scaleX }
    val expendAnimHeight: Dp = remember{ scaleY }

    // Changing artRes discards and rebuilds everything inside, so the file reloads and both
    // effects run again.
    key(artRes) {
        val riveWorker: CommandQueue? = LocalRiveWorker.current

        // With no worker in the composition, file stays null and nothing is rendered.
        val file: Result<RiveFile>? = riveWorker?.let {
            rememberRiveFile(
                RiveFileSource.RawRes(artRes, BaseApplication.instance.resources),
                it
            )
        }

        if(file is Result.Success) {
            val viewmodel: ViewModelInstance = rememberViewModelInstance(
                rive = file.value, source = ViewModelSource.Named("viewmodelglow").defaultInstance()
            )
            var message: String? by rememberSaveable { mutableStateOf<String?>(null) }
            val artboard: Artboard = rememberArtboard(file.value, message)
            // Runs once per entry into this key block, switching booleanglow on and setting the
            // starting corner.
            LaunchedEffect(Unit){
                viewmodel.setBoolean("booleanglow", true)
                viewmodel.setNumber("numbercorner", cornerValue)
            }

            // Re-runs whenever cornerValue changes, pushing the new value into numbercorner.
            LaunchedEffect(cornerValue) {
                viewmodel.setNumber("numbercorner", cornerValue)
            }

            Rive(
                file = file.value,
                modifier = Modifier
                    .requiredSize(expendAnimWidth, expendAnimHeight)

                    /**
                     * 以首次传入的尺寸布局，再按当前尺寸缩放
                     */
                    .graphicsLayer {
                        // this.scaleX is the layer's float scale, while the bare scaleX is the Dp
                        // parameter; Dp divided by Dp yields a Float ratio.
                        this.scaleX = scaleX / expendAnimWidth
                        this.scaleY = scaleY / expendAnimHeight
                    },

                fit = Fit.Cover(),
                artboard = artboard,
                viewModelInstance = viewmodel,
                pointerInputMode = RivePointerInputMode.PassThrough
            )
        }
    }
}
