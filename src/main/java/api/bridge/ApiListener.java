package api.bridge;

/**
 * API listener type.
 */
public interface ApiListener {
}
