/*
 * Title plus optional subtitle, kept per OnboardStep in BraroTiaUiState.transitTextConfigs.
 */
package app.brarotia

data class TransitTextConfig(
    val title: String,
    val subtitle: String = ""
)
