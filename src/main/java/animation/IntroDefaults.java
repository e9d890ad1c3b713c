package animation;

/**
 * Stateless holder with no members besides INSTANCE and $stable.
 */
public final class IntroDefaults {
    public static final int $stable = 0;
    public static final IntroDefaults INSTANCE = new IntroDefaults();
}
