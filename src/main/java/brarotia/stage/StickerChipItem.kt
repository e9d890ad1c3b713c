/*
 * Renders one cell of a lazy sticker-option grid. It takes the option at the index, checks whether
 * the UI state marks it selected, picks the size for its column, and builds a remembered tap
 * handler that also carries the shared offset states.
 */
package brarotia.stage

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.home.page.zendario.rolelibrary.ClickHandler
import app.brarotia.BraroTiaUiState

class StickerChipItem(
    private val options: List<OnboardQuestionOption>,
    private val columns: Int,
    private val uiState: BraroTiaUiState,
    private val sizes: List<Float>,
    private val onSelect: (OnboardQuestionOption) -> Unit,
    private val onRelease: (OnboardQuestionOption) -> Unit,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val option = options[index]
        // With 3 columns, index 7 falls in column 1 and uses sizes[1]. A column with no entry in
        // sizes gets 0.
        val columnIndex = index % columns
        val isSelected = option.id in uiState.selectedStickerIds
        val chipSize = if (columnIndex in sizes.indices) sizes[columnIndex] else 0.0f
        // The handler is rebuilt when a callback or the option changes. offsetX and offsetY are
        // not keys, so it keeps the state objects it was first built with.
        val onTap = remember(onSelect, option, onRelease) {
            ClickHandler(onSelect, option, onRelease, offsetX, offsetY)
        }
        StickerChip(
            option = option,
            selected = isSelected,
            compactSize = chipSize,
            onTap = onTap
        )
    }
}
