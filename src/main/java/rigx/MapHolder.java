/*
 * Final class with a public no-argument constructor and no fields.
 */
package rigx;

import java.util.HashMap;

public final class MapHolder {
    public MapHolder() {
        new HashMap<>();
    }
}
