package app.compose;

import androidx.compose.runtime.State;

/**
 * Launcher that forwards launches to the launcher kept in a {@link LauncherHolder}.
 * Registration is not supported here.
 */
public final class RememberedLauncher extends acuf.aaod_2 {
    public static final int $stable = 8;
    /** Holder containing the real launcher instance. */
    public final LauncherHolder launcherHolder;
    /** State retained alongside the launcher. */
    public final State resultState;

    public RememberedLauncher(LauncherHolder launcherHolder,
                              State<? extends adm.a_2> resultState) {
        this.launcherHolder = launcherHolder;
        this.resultState = resultState;
    }

    @Override
    public final void a(Object input) {
        // The holder is read on each launch, so a launcher set after construction is used;
        // launching before then throws.
        if (launcherHolder.launcher == null)
            throw new IllegalStateException("Launcher has not been initialized");

        launcherHolder.launcher.a(input);
    }

    /**
     * Always throws; callers must never invoke this.
     */
    @Override
    public final void aalz() {
        // Registration is handled automatically by rememberLauncherForActivityResult
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }
}
