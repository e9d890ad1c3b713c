/*
 * Holds process-wide mutable settings: a string key set, a prefix and an on flag.
 */
package app.counter;

import java.util.HashSet;

public abstract class Settings {

    public static HashSet<String> keys = new HashSet<>();
    public static String prefix = "";
    public static boolean enabled = true;

}
