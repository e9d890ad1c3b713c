/*
 * Carries a name and one arbitrary value across a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, name first and then value.
 */
package common.data.data.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableHolder implements Parcelable {
    /**
     * CREATOR rebuilds instances through the Parcel constructor, and newArray returns a typed
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ParcelableHolder> CREATOR = new Parcelable.Creator() {

        @Override
        public final Object createFromParcel(Parcel source) {
            return new ParcelableHolder(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ParcelableHolder[size];
        }
    };

    public final String name;
    public final Object value;

    public ParcelableHolder(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeValue(this.value);
    }

    public ParcelableHolder(Parcel parcel) {
        this.name = parcel.readString();
        // readValue uses this class's loader, so the value must be a type that Parcel.writeValue
        // supports and that this loader can resolve.
        this.value = parcel.readValue(ParcelableHolder.class.getClassLoader());
    }
}
