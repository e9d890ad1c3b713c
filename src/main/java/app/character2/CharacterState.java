package app.character2;

/**
 * Marker type for screen states; IdleState, LoadingState and ErrorState implement it.
 */
public interface CharacterState {
}
