/*
 * Keeps a shared, mutable map from module string to integer code; getCode returns null for unknown
 * modules.
 */
package app.codes;

import java.util.HashMap;

public abstract class CodeTable {

    public static HashMap<String, Integer> codes = new HashMap<>();

    static {
        codes.put("xx", 12334);
    }

    public static Integer getCode(String module) {
        return codes.get(module);
    }
}
