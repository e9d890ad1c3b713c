package api.bridge;

import java.util.LinkedHashMap;

/**
 * JavaScript parameter holder class.
 */
public final class JsParams {

    /**
     * Raw map that keeps insertion order; the reference is final but entries stay mutable.
     */
    public final LinkedHashMap params = new LinkedHashMap();
}
