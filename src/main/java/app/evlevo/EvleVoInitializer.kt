/*
 * Connects an EvleVoViewModel to its launch parameters as soon as it is built. It logs the
 * incoming image fields, stores the parameters and callbacks on the view model, then starts the
 * view model's task in its coroutine scope.
 */
package app.evlevo

import android.content.Context
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.lifecycle.viewModelScope
import lacp.LogUtils
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.launch

class EvleVoInitializer(
    private val viewModel: EvleVoViewModel,
    private val context: Context,
    private val initParam: EvleVoInitParam?,
    private val onCropComplete: (ImageData) -> Unit,
    private val activity: OnBackPressedDispatcherOwner?
) {

    /**
     * Building the object is enough to wire everything and launch the task; each new instance
     * repeats both.
     */
    init {
        initialize()
    }

    /**
     * With a null owner, the back action does nothing.
     */
    private fun pressBack(activity: OnBackPressedDispatcherOwner?) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun initialize() {
        val triggerBackAction: () -> Unit = { pressBack(activity) }
        LogUtils.d("EvleVoViewModel", "========== initialize 开始 ==========")
        LogUtils.d("EvleVoViewModel", "initParam is null: ${initParam == null}")
        LogUtils.d("EvleVoViewModel", "imageData is null: ${initParam?.imageData == null}")
        LogUtils.d("EvleVoViewModel", "imageData.type=${initParam?.imageData?.type}")
        LogUtils.d("EvleVoViewModel", "imageData.path=${initParam?.imageData?.path}")
        LogUtils.d("EvleVoViewModel", "imageData.cdnPath=${initParam?.imageData?.cdnPath}")
        LogUtils.d("EvleVoViewModel", "initialCropArea=${initParam?.initialCropArea}")

        viewModel.imageState = initParam
        viewModel.triggerBackAction = triggerBackAction
        // The constructor's callback is used here, not initParam.onCropComplete.
        viewModel.onSaved = onCropComplete
        viewModel.onCancel = initParam?.onDelete
        // Launched after the fields above are set, so the task can read them.
        viewModel.viewModelScope.launch {
            viewModel.executeTask(context, triggerBackAction = triggerBackAction, initParam = initParam)
        }
    }
}
