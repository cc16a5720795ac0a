/*
 * Parcelable creator that also takes a ClassLoader: the two-argument createFromParcel hands source
 * and loader to the superclass's ParcelSerializer, and createCreator builds one around a
 * serializer.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelableCreatorsApi13<T> extends ParcelCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {

    ParcelableCreatorsApi13(final ParcelSerializer<T> serializer) {
        super(serializer);
    }

    static <T> Parcelable.Creator<T> createCreator(final ParcelSerializer<T> parcelSerializer) {
        return new ParcelableCreatorsApi13<T>(parcelSerializer);
    }

    @Override
    public T createFromParcel(final Parcel source, final ClassLoader loader) {
        return serializer.readFromParcel(source, loader);
    }

}
