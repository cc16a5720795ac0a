/*
 * Adapts a ParcelSerializer to Parcelable.Creator, forwarding both creation calls to it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreatorAdapter<T> implements Parcelable.Creator<T> {

    final ParcelSerializer<T> serializer;

    public ParcelCreatorAdapter(final ParcelSerializer<T> serializer) {
        this.serializer = serializer;
    }

    @Override
    public T createFromParcel(final Parcel source) {
        // This Creator interface supplies no class loader, so null is passed.
        return serializer.readFromParcel(source, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(final int size) {
        return serializer.newArray(size);
    }

}
