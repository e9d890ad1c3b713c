/*
 * Builds one style grid cell: selection comes from the shared selected id, exposure is logged when
 * the cell's identity or draft flag changes, and remembered click and edit actions are passed to
 * QuateVikItemView so recompositions reuse them.
 */
package zendario.uplift

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.content.type.QuateVikPanelInitParam
import app.navigation2.AppNavigator
import com.callelor.moment.common.bean.zendario.QuateVikItem
import quatevik.widget.QuateVikItemView
import quatevik.widget.ItemAction
import app.compose2.debounceClick

// 风格网格中单个风格项的内容：选中状态、曝光、点击与编辑入口

internal class StyleGridItemContent(
    private val items: List<QuateVikItem>,
    private val viewModel: QuateVikPanelViewModel,
    private val analyticsParams: Map<String, Any?>,
    private val extraParams: Map<String, Any?>,
    private val navigator: AppNavigator,
    private val initParam: QuateVikPanelInitParam,
    private val entrySource: String,
    private val itemsState: State<List<QuateVikItem>>,
    private val selectedStyleId: State<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // A null style_id is never selected, even when no id is selected.
        val isSelected = item.style_id != null && item.style_id == selectedStyleId.value
        // Keyed on id and draft flag, so exposure is logged again when a draft turns into a normal
        // style, not on each recomposition.
        LaunchedEffect(item.style_id, item.isDraft) {
            StyleCellExposureLogger(item, viewModel, analyticsParams, extraParams, index)()
        }
        // sourceType 为 1 时显示编辑入口
        val editAction = when (item.sourceType) {
            1 -> ItemAction.Edit
            else -> ItemAction.None
        }
        // itemsState is passed as a State, so the action reads the current list at click time
        // rather than this snapshot.
        val clickAction = remember(
            item, analyticsParams, extraParams, viewModel,
            navigator, initParam, entrySource, itemsState
        ) {
            StyleItemClickAction(
                item, analyticsParams, extraParams, viewModel,
                navigator, initParam, entrySource, itemsState
            )
        }
        val modifier = Modifier.debounceClick(onClick = clickAction)
        val editClickAction: (() -> Unit)? = when (editAction) {
            // Because remember sits inside this branch, the cached action is dropped once the item
            // leaves the Edit case.
            ItemAction.Edit -> remember(item, viewModel, navigator) {
                EditItemAction(item, navigator, viewModel)
            }
            else -> null
        }
        QuateVikItemView(
            modifier = modifier,
            quateVikItem = item,
            selected = isSelected,
            action = editAction,
            onClickEdit = editClickAction
        )
    }
}
