package coil3

import kotlinx.coroutines.CoroutineScope

// Suspend block that forwards its argument and kind to the owner's suspend call.
class anj_2(
    val owner: ane_2,
    val argument: fvv.adm_2,
    val kind: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // Returns aalz's result unchanged; its exceptions propagate to the caller.
        return owner.aalz(argument, kind)
    }
}
