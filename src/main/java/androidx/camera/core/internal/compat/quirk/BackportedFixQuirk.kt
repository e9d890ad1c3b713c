/*
 * Decides whether a known device issue still affects this device by sorting it into a fix state
 * and turning that state into a yes or no answer. Subclasses supply the issue through
 * getKnownIssue, and the shared, lazily built BackportedFixManager supplies the resolver of fixed
 * ids.
 */
package androidx.camera.core.internal.compat.quirk

import android.annotation.SuppressLint
import android.os.Build
import androidx.camera.core.impl.Quirk
import backport.BackportedFixManager
import backport.BackportedFixState
import backport.FixResolver
import backport.KnownIssue

/**
 * A [Quirk] that uses [BackportedFixManager] to check for known issues
 * when determining whether the quirk applies to the current device.
 */
@SuppressLint("CameraXQuirksClassDetector")
public abstract class BackportedFixQuirk : Quirk {

    public companion object {
        public val backportedFixManager: BackportedFixManager
                by lazy { BackportedFixManager() }
    }

    public fun hasIssue(): Boolean {
        val fixManager = backportedFixManager
        val issue = getKnownIssue()
        val precondition = issue.precondition
        val id = issue.id
        // The precondition is checked first; when it is false the issue is NotApplicable and no
        // fingerprint or id lookup happens.
        val state = if (precondition.invoke()) {
            if (issue.fixedFingerprints.contains(Build.FINGERPRINT)) {
                BackportedFixState.Fixed
            } else {
                val resolver = fixManager.resolver as FixResolver
                // Without an id the fix cannot be looked up, so the state is Unknown, which counts
                // as having the issue.
                if (id == null) {
                    BackportedFixState.Unknown
                } else if (resolver.fixedIds.value.contains(id)) {
                    BackportedFixState.Fixed
                } else {
                    BackportedFixState.NotFixed
                }
            }
        } else {
            BackportedFixState.NotApplicable
        }
        return when (state) {
            BackportedFixState.Unknown, BackportedFixState.NotFixed -> true
            BackportedFixState.Fixed, BackportedFixState.NotApplicable -> false
        }
    }

    public abstract fun getKnownIssue(): KnownIssue
}
