package app.model2;

/**
 * Item data read by ItemKeys; index and item id together form its key.
 */
public interface ItemInfo {
    String getTag();

    int getIndex();

    ViewMode getMode();

    String getSource();

    String getItemId();
}
