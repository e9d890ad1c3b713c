package zendario.input

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.asr.RecordState
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * Hint shown above the voice button while a recording is active: how to finish a click
 * recording, to release a press recording, or that releasing now cancels it. Other states show
 * nothing.
 */
@Composable
fun AsrRecordingHintSlot(
    asrState: RecordState,
    modifier: Modifier = Modifier,
) {
    val hint = when (asrState) {
        RecordState.CLICK_RECORDING -> stringResource(R.string.home_asr_btn_click_desc)
        RecordState.PRESS_RECORDING -> stringResource(R.string.home_asr_btn_pressing_desc)
        RecordState.PRESS_CANCELING -> stringResource(R.string.home_asr_btn_cancel_desc)
        else -> return
    }
    Text(
        text = hint,
        modifier = modifier,
        color = AppTheme.colors.secondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.W500,
    )
}
