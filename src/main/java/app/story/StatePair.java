/*
 * Holds two MutableState references in final fields; the fields cannot be reassigned, but the
 * states they point to stay mutable.
 */
package app.story;

import androidx.compose.runtime.MutableState;

public final class StatePair {
    public final MutableState first;
    public final MutableState second;

    public StatePair(MutableState first, MutableState second) {
        this.first = first;
        this.second = second;
    }
}
