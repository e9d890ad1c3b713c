package app.globalchat

import kotlinx.coroutines.CoroutineScope

/**
 * Nothing runs when disabled. Below caseId 3 a null action throws NullPointerException.
 */
class ConditionalCallbackLambda(
    private val enabled: Boolean,
    private val action: Function0<Unit>?,
    private val caseId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (enabled) {
            // The first three cases always receive an action; the later ones may receive none
            if (caseId < 3) this.action!!.invoke() else this.action?.invoke()
        }
    }
}
