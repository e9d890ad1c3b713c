/*
 * Mutable pair of a float progress and a boolean finished flag, both accessed directly.
 */
package app.globalchat;

public final class ValueFlagHolder {
    public float progress;
    public boolean finished;
}
