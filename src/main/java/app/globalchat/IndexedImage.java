/*
 * Pairs an ImageData with an integer position, the key IndexComparator sorts by.
 */
package app.globalchat;

import com.callelor.moment.home.page.data.ImageData;

public interface IndexedImage {
    int getIndex();

    ImageData getImage();
}
