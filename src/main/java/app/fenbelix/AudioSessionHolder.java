package app.fenbelix;

import feature.config.FeatureConfigs;

public final class AudioSessionHolder {

    public static final AudioSessionHolder INSTANCE = new AudioSessionHolder();

    /**
     * Marked volatile so a config written by createSession on one thread is seen by getCurrent on
     * another. It holds the value built with false until the first session.
     */
    private static volatile FenbeLixAbConfig current = new FenbeLixAbConfig(false, 1, null);
    public static final int $stable = 8;

    /**
     * Reads the auto-play flag on every call and replaces current, so the last caller wins.
     */
    public static FenbeLixAbConfig createSession() {
        FeatureConfigs.INSTANCE.getClass();
        boolean zIsFenbeLixAutoPlayEnabled = FeatureConfigs.isFenbeLixAutoPlayEnabled();
        FenbeLixAbConfig fenbeLixAbConfig = new FenbeLixAbConfig(zIsFenbeLixAutoPlayEnabled);
        current = fenbeLixAbConfig;
        return fenbeLixAbConfig;
    }

    public static FenbeLixAbConfig getCurrent() {
        return current;
    }
}
