package app.fenbelix

import feature.config.FeatureConfigs

object AudioSessionHolder {

    /**
     * Volatile so a config written by createSession on one thread is seen by getCurrent on
     * another. It holds the default (auto-start off) until the first session.
     */
    @Volatile
    private var current = FenbeLixAbConfig()

    /**
     * Reads the auto-play flag on every call and replaces current, so the last caller wins.
     */
    @JvmStatic
    fun createSession(): FenbeLixAbConfig {
        val config = FenbeLixAbConfig(FeatureConfigs.isFenbeLixAutoPlayEnabled())
        current = config
        return config
    }

    @JvmStatic
    fun getCurrent(): FenbeLixAbConfig = current
}
