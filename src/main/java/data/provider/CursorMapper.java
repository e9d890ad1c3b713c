/*
 * Turns one CursorRow of a query2 result into an object for the returned list.
 */
package data.provider;

public interface CursorMapper {
    Object map(ContentStore.CursorRow cursorRow);
}
