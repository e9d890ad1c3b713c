package okhttp3;

/**
 * Declares no members of its own beyond what apc provides.
 */
public final class ap extends apc {
}
