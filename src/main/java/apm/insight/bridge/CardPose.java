/*
 * Supplies crash-time user data that is always empty: the constructor ignores its state and
 * getUserData returns null.
 */
package apm.insight.bridge;

import com.ralnevan.insight.AttachUserData;
import com.ralnevan.insight.CrashType;

import java.util.Map;

public class CardPose implements AttachUserData {

    public CardPose(AlbumUiState state) {
    }

    @Override
    public final Map getUserData(CrashType crashType) {
        return null;
    }
}
