/*
 * Packages one of two calls on a stored renderer as a Runnable, chosen by an integer fixed at
 * construction.
 */
package app.rive.runtime.kotlin.renderers;

public final /* synthetic */ class a_2 implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Renderer renderer;

    public /* synthetic */ a_2(final Renderer renderer, final int kind) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        // Kind 0 calls aaod; every other value, including negatives, calls a instead.
        switch (this.kind) {
            case 0:
                Renderer.aaod(renderer);
                return;
            default:
                Renderer.a(renderer);
                break;
        }
    }
}
