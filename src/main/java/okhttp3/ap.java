package okhttp3;

/**
 * Declares no members of its own beyond what EventListener provides.
 */
public final class ap extends EventListener {
}
