/*
 * Header data made of a title and the callback run when close is clicked.
 */
package zendario.input

data class ZendaRioInputHeaderState(
    val title: String,
    val onCloseClick: () -> Unit,
)
