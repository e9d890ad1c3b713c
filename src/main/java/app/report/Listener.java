package app.report;

/**
 * Contract exposing a boxed Integer index, a label, a name and a dismiss action.
 */
public interface Listener {
    Integer getIndex();

    String getLabel();

    String getName();

    void onDismiss();
}
