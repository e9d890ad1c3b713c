package region;

import util.sort.RegionServiceImpl;

/**
 * Holds one shared provider, a RegionServiceImpl created when the class initializes and returned
 * by getInstance.
 */
public abstract class RegionProviders {
    private static final RegionProviders INSTANCE;

    static {
        INSTANCE = new RegionServiceImpl();
    }

    public static RegionProviders getInstance() {
        return INSTANCE;
    }
}
