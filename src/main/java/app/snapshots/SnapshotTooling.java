/*
 * Groups static hooks that take a Compose snapshot observer and snapshots; as written, no method
 * calls the observer or changes any snapshot.
 */
package app.snapshots;

import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.tooling.SnapshotInstanceObservers;
import androidx.compose.runtime.snapshots.tooling.SnapshotObserver;

import java.util.Set;

public abstract class SnapshotTooling {

	public static SnapshotInstanceObservers createInstanceObservers(final SnapshotObserver obs, final Snapshot base, final boolean fractional) {
		// Returns null for any inputs, so callers receive no instance observers and must handle a
		// null result.
		return null;
	}

	public static void disposeSnapshot(final SnapshotObserver obs, final Snapshot snapshot) {
	}

	public static void recordReads(final SnapshotObserver obs, final Snapshot snapshot, final Set readObservers) {
	}

	public static void recordWrites(final SnapshotObserver obs, final Snapshot snapshot, final Snapshot previous, final SnapshotInstanceObservers observers) {
	}
}
