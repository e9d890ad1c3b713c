/*
 * Supplies two integer settings: a retry count and a batch limit.
 */
package app.dbstore;

public interface Config {
    int getRetryCount();

    int getBatchLimit();
}
