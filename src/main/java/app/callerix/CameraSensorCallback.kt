/*
 * Sets the shot button's pressed flag: mode 0 marks it pressed, any other mode released; the state
 * argument is ignored.
 */
package app.callerix

class CameraSensorCallback(
    private val viewModel: CalleRixViewModel,
    private val mode: Int
) : (Any) -> Unit {
    override fun invoke(state: Any) {
        when (mode) {
            0 -> viewModel.setShotButtonPressed(true)
            else -> viewModel.setShotButtonPressed(false)
        }
    }
}
