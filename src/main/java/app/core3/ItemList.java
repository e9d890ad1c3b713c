/*
 * Holder exposing a public, untyped, mutable list of items.
 */
package app.core3;

import java.util.List;

public class ItemList {

    public List items;
}
