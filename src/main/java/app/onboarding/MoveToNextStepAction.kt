/*
 * Exposes the controller's moveToNextStep call as a suspending invokable action.
 */
package app.onboarding

class MoveToNextStepAction(
    private val controller: BraroTiaViewModel
) {

    suspend operator fun invoke() {
        controller.moveToNextStep()
    }
}
