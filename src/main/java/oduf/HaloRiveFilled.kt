/*
 * Draws a Rive animation inside a box laid out at a fixed 454 by 808 dp, then scaled by
 * graphicsLayer toward the requested size. The raw resource is loaded through the LocalRiveWorker
 * queue. Only a successful Result produces the "viewmodelglow" instance, an artboard and the Rive
 * view, which fills the box. SetRiveBooleanCoroutine is started once per loaded resource with that
 * instance.
 */
package oduf

import androidx.annotation.RawRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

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
import com.callelor.moment.home.HomeRawIds

import musicwidget.SetRiveBooleanCoroutine

import rive.ui.LocalRiveWorker

@Composable
fun HaloRiveAnimFilled(
    @RawRes artResFilled: Int = HomeRawIds.image_simple,

    scalexFilled: Dp,

    scaleyFilled: Dp,

){
    val riveWorker: CommandQueue? = LocalRiveWorker.current

    // requiredSize ignores the parent's constraints, and graphicsLayer changes only drawing, so
    // the parent still measures this box at 454 by 808 dp whatever the scale.
    Box(
        modifier = Modifier
            .requiredSize(454.dp, 808.dp)

            /*
             * 固定以 454x808 布局，再按目标尺寸缩放
             */
            .graphicsLayer {
                // Each axis multiplies the target size by its own constant and divides by the
                // fixed layout size; e.g. scalexFilled 100 dp gives 132.74853 / 454, about 0.292.
                // Scaling happens about the layer's transform origin, which is the centre by
                // default.
                scaleX = (scalexFilled * 1.3274853F) / 454.dp
                scaleY = (scaleyFilled * 1.3289474F) / 808.dp
            },
        contentAlignment = Alignment.TopStart
    ){
        // A new artResFilled drops the old file, view model and artboard, and restarts the
        // coroutine for the new resource.
        key(artResFilled) {
            // Null when no worker is provided, in which case the box stays empty.
            val file: Result<RiveFile>? =
                riveWorker?.let { rememberRiveFile(RiveFileSource.RawRes(artResFilled, BaseApplication.instance.resources), it) }

            if(file is Result.Success){
                val vmSource: ViewModelSource.Named = ViewModelSource.Named("viewmodelglow")
                val viewmodel: ViewModelInstance = rememberViewModelInstance(rive =file.value, source = vmSource.defaultInstance())
                var message: String? by rememberSaveable{ mutableStateOf<String?>(null)}
                val artboard: Artboard = rememberArtboard(file.value,message)

                // Keyed on Unit, so it starts once per entry into the key block and is cancelled
                // when the block leaves composition.
                LaunchedEffect(Unit){
                    SetRiveBooleanCoroutine(viewmodel,2)
                }

                // Fit.Fill stretches the artboard to the full 454 by 808 dp without keeping its
                // aspect ratio.
                Rive(
                    file = file.value,
                    modifier = Modifier
                        .requiredSize(454.dp, 808.dp),

                    fit = Fit.Fill,
                    artboard = artboard,
                    viewModelInstance = viewmodel,
                    pointerInputMode = RivePointerInputMode.PassThrough,
                )
            }
        }
    }
}
