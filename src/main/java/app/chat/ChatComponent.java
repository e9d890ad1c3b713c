package app.chat;

/**
 * Marker interface that declares no methods; ChatDelegate implements it, and AsrEngineHolder takes
 * it as the listener of its engine.
 */
public interface ChatComponent {
}
