/*
 * Serves two unrelated roles through one class: a callback that takes a description mode for a
 * storyboard or create-story form card, and a content builder that fills a lazy grid with recharge
 * products. Each constructor stores its arguments in five shared untyped fields and sets the kind.
 * Invoke switches on the kind and casts the fields back, so the values must match what the chosen
 * constructor stored.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import app.zendario.form.CreateStoryForm
import app.zendario.form.Identifiable
import app.zendario.form.ReferStoryFormModel
import app.zendario.form.StoryboardFormModel
import points.recharge.IndexedItemRenderer
import points.recharge.ItemAccessor
import points.recharge.PointRechargeViewModel
import points.recharge.RechargeGridItemContent
import points.recharge.RechargeProductKeySelector
import recharge.PointRechargeInitParam

// Kinds 0 and 1 handle the description mode of a form card, kind 2 fills the recharge grid.
private class ExpandableDescriptionHandler : (Any) -> Unit {
    /**
     * Picks the branch in invoke; the recharge constructor fixes it to 2, the other constructor
     * takes it as given.
     */
    private val kind: Int
    /**
     * Each of these fields holds a different type per constructor, as the paired names show, and
     * every cast in the methods depends on which constructor ran.
     */
    private val eventOrProducts: Any?
    private val readOnlyOrInitParam: Any?
    private val ownerOrSelection: Any?
    private val editOrViewModel: Any?
    private val descriptionOrState: Any?

    constructor(
        products: State<List<RechargeProduct>>,
        initParam: PointRechargeInitParam,
        selectedProductState: State<RechargeProduct?>,
        viewModel: PointRechargeViewModel,
        rechargeState: State<PointRechargeState>
    ) {
        kind = 2
        eventOrProducts = products
        readOnlyOrInitParam = initParam
        ownerOrSelection = selectedProductState
        editOrViewModel = viewModel
        descriptionOrState = rechargeState
    }

    /**
     * Kind 0 needs a StoryboardFormModel owner and kind 1 a CreateStoryForm owner; any other kind
     * reaches fillGrid, where these values do not cast.
     */
    constructor(
        onTrack: (String, String) -> Unit,
        owner: Identifiable,
        onEdit: (String) -> Unit,
        onShowDescription: (String, String) -> Unit,
        description: ReferStoryFormModel,
        kind: Int
    ) {
        this.kind = kind
        eventOrProducts = onTrack
        ownerOrSelection = owner
        editOrViewModel = onEdit
        readOnlyOrInitParam = onShowDescription
        descriptionOrState = description
    }

    override fun invoke(input: Any) {
        when (kind) {
            0 -> onModeSelected(input as DescriptionMode, (ownerOrSelection as StoryboardFormModel).id)
            1 -> onModeSelected(input as DescriptionMode, (ownerOrSelection as CreateStoryForm).id)
            else -> fillGrid(input as LazyGridScope)
        }
    }

    /**
     * Reports an expand_description event with the owner id first, then either opens editing for
     * that id or shows the read-only text.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onModeSelected(mode: DescriptionMode, ownerId: String) {
        (eventOrProducts as (String, String) -> Unit)(ownerId, "expand_description")
        when (mode) {
            DescriptionMode.EDIT -> (editOrViewModel as (String) -> Unit)(ownerId)
            DescriptionMode.READ_ONLY -> {
                val description = descriptionOrState as ReferStoryFormModel
                // Falls back to the default text when the description is blank.
                var text = description.description
                if (text.isBlank()) {
                    // A null default gives an empty string, so the callback always receives
                    // non-null text.
                    text = description.defaultDescription ?: ""
                }
                (readOnlyOrInitParam as (String, String) -> Unit)(ownerId, text)
            }
        }
    }

    /**
     * Builds one grid item per product, taking the list from the products state once so the count,
     * keys, content types and item content all use the same snapshot.
     */
    @Suppress("UNCHECKED_CAST")
    private fun fillGrid(scope: LazyGridScope) {
        val productList = (eventOrProducts as State<List<RechargeProduct>>).productsOf()
        scope.items(
            count = productList.size,
            key = ItemAccessor(RechargeProductKeySelector, productList),
            contentType = IndexedItemRenderer(productList),
            itemContent = RechargeGridItemContent(
                products = productList,
                initParam = readOnlyOrInitParam as PointRechargeInitParam,
                selectedProductState = ownerOrSelection as State<RechargeProduct?>,
                viewModel = editOrViewModel as PointRechargeViewModel,
                rechargeState = descriptionOrState as State<PointRechargeState>
            )
        )
    }
}
