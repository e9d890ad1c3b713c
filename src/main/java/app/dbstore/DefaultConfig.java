/*
 * Fixed settings: five retries and a batch limit of eighty.
 */
package app.dbstore;

public class DefaultConfig implements Config {
    @Override
    public final int getRetryCount() {
        return 5;
    }

    @Override
    public final int getBatchLimit() {
        return 80;
    }
}
