/*
 * Builds a text key for an item from its index and id, joined by a colon.
 */
package app.model2;

public abstract class ItemKeys {
    public static String buildItemKey(ItemInfo item) {
        // Index 3 with id "abc" yields "3:abc".
        return item.getIndex() + ":" + item.getItemId();
    }

    public static String itemKeyOf(ItemInfo item) {
        return ItemKeys.buildItemKey(item);
    }
}
