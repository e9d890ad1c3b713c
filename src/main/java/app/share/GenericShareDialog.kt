package app.share

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import share.ShareDialogContent
import share.action.SelectableItem

/**
 * 通用分享弹窗
 *
 * @param initialShareData 初始分享数据（必需）
 * @param onDismiss 弹窗关闭回调
 * @param isItemEnabled 分享项启用状态判断函数
 * @param onItemClick 分享项点击回调
 */
@Composable
fun GenericShareDialog(
    initialShareData: List<SelectableItem>,
    onDismiss: () -> Unit,
    isItemEnabled: (SelectableItem) -> Boolean = { true },
    onItemClick: (SelectableItem) -> Unit = {},
    onExtraAction: () -> Unit = {}
) {
    val shareViewModel = viewModel<ShareViewModel>()

    // 观察 ViewModel 中的数据
    val shareData by shareViewModel.items.collectAsState()

    // This runs once while the dialog stays composed. A later initialShareData or onDismiss is not
    // passed to the ViewModel.
    LaunchedEffect(Unit) {
        shareViewModel.initialItem(initialShareData,onDismiss)
    }

    // 创建分享项点击处理器
    val onShareItemClick = remember(isItemEnabled, onItemClick, shareViewModel) {
        { shareAction: SelectableItem ->
            if (isItemEnabled(shareAction)) {
                // onItemClick runs for every enabled item before the share starts, even if
                // select then returns false.
                onItemClick(shareAction)
                // The ViewModel callback runs only when the action reports that it started a
                // share. A false result leaves it uncalled.
                if(shareAction.select()){
                    shareViewModel.callback?.invoke()
                }
            }
        }
    }

    // 显示分享弹窗内容
    ShareDialogContent(
        shareItemList = shareData,
        onShareAction = onShareItemClick,
        onDismissRequest = onDismiss,
        onDismiss = onExtraAction
    )
}

/**
 * 通用分享弹窗 Preview
 */
@Preview
@Composable
fun GenericShareDialogPreview() {
    GenericShareDialog(
        initialShareData = emptyList(),
        onDismiss = {}
    )
}
