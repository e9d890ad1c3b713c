/*
 * Wraps a bound receiver as a no-argument function whose invoke casts the receiver by index and
 * calls one view model method, returning Unit.
 */
package app.globalchat

import kotlin.jvm.internal.AdaptedFunctionReference
import profile.UserProfileViewModel

/**
 * Adapted function reference whose [index] selects which call is made on the bound receiver.
 */
class DelegatingFunctionRef : AdaptedFunctionReference, () -> Any? {
    val index: Int

    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        index: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.index = index
    }

    /**
     * The sendCreationInspiration name and signature are stored as metadata for every index;
     * invoke still dispatches on index.
     */
    constructor(viewModel: GlobalZenroBexViewModel2, index: Int) : super(
        0,
        viewModel,
        GlobalZenroBexViewModel2::class.java,
        "sendCreationInspiration",
        "sendCreationInspiration()Z",
        8
    ) {
        this.index = index
    }

    /**
     * Indices 0 and 1 make the same call, any index outside 0 to 3 loads more profile roles, and
     * the call's result is dropped; a receiver of another type throws ClassCastException.
     */
    override fun invoke(): Any? {
        when (index) {
            0 -> (receiver as GlobalZenroBexViewModel2).sendCreationInspiration()
            1 -> (receiver as GlobalZenroBexViewModel2).sendCreationInspiration()
            2 -> (receiver as ImageGenerateViewModel).syncRemainCostPoints()
            3 -> (receiver as UserProfileViewModel).loadMoreProfileContent()
            else -> (receiver as UserProfileViewModel).loadMoreProfileRoles()
        }
        return Unit
    }
}
