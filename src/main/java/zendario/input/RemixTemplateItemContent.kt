/*
 * Renders one remix template card for a lazy-list index. The card is marked selected when its
 * templateId equals selectedTemplateId, and its clicks go to onClick together with the index and
 * template.
 */
package zendario.input

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.globalchat.ItemCallbackLambda
import remix2.RemixTemplateItem

internal class RemixTemplateItemContent(
    private val templates: List<RemixTemplateItem>,
    private val selectedTemplateId: String?,
    private val smartRecommendEnabled: Boolean,
    private val loading: Boolean,
    private val onClick: (Int, RemixTemplateItem) -> Unit
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = templates[index]
        // Smart recommend shows only while the feature is enabled and nothing is loading. The
        // click lambda is remembered per onClick, item and index. A null selectedTemplateId
        // selects no card unless a template id is also null.
        RemixTemplateCard(
            index = index,
            template = item,
            selected = selectedTemplateId == item.templateId,
            showSmartRecommend = smartRecommendEnabled && !loading,
            onClick = remember(onClick, item, index) { ItemCallbackLambda(index, onClick, 2, item) }
        )
    }
}
