package app.model2;

/**
 * Anything that exposes both a title and a subtitle string.
 */
public interface Described {

    String getSubtitle();

    String getTitle();
}
