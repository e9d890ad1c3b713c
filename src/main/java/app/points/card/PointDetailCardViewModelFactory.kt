/*
 * Builds a PointDetailCardViewModel bound to one tab, because ViewModelProvider cannot pass
 * constructor arguments itself.
 */
package app.points.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.points.PointsTab

/**
 * ViewModel 工厂，用于创建带参数的 ViewModel
 */
class PointDetailCardViewModelFactory(
    private val tabType: PointsTab
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = PointDetailCardViewModel(tabType)
        // modelClass is ignored, so this cast holds only when a PointDetailCardViewModel is
        // requested.
        return viewModel as T
    }
}
