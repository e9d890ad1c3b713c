/*
 * Value type for a region identified only by its int code, with five shared constants numbered 0
 * to 4. Equality and hashing use the code alone, so new Region(2) equals GERMANY and finds the
 * same map entries.
 */
package region;

import java.util.Arrays;

public final class Region {
    public static final Region UNKNOWN;
    public static final Region CHINA;
    public static final Region GERMANY;
    public static final Region RUSSIA;
    public static final Region SINGAPORE;
    public final int code;

    // Each region is identified by its numeric code
    static {
        UNKNOWN = new Region(0);
        CHINA = new Region(1);
        GERMANY = new Region(2);
        RUSSIA = new Region(3);
        SINGAPORE = new Region(4);
    }

    public Region(int code) {
        this.code = code;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The class is final, so the getClass comparison accepts only Region instances.
        if (other != null && this.getClass() == other.getClass() && this.code == ((Region)other).code) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes only the code, keeping hashCode consistent with equals.
        return Arrays.hashCode(new Object[]{this.code});
    }
}
