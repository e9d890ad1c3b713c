/*
 * Gives an item's text content and an enabled flag typed as Boolean, which allows null.
 */
package app.zendario.form;

public interface ContentItem {
   String getContent();

   Boolean isEnabled();
}
