/*
 * Marker interface with no members, implemented by state values such as SuccessState.
 */
package app.state.model;

public interface UiState {
}
