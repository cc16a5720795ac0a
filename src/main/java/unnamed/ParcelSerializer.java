package unnamed;

import android.os.Parcel;

/**
 * Separates a type's parcel reading from its Creator, so the same code serves each creator
 * variant.
 */
public interface ParcelSerializer<T> {

    /**
     * Create a new instance from the given Parcel.
     *
     * @param source  The Parcel to read the object's data from.
     * @param loader The class loader to use; may be null.
     * @return The new instance.
     */
    public T readFromParcel(Parcel source, ClassLoader loader);

    /**
     * Create a new array of the type.
     *
     * @param size The number of elements in the array to create.
     * @return The new array.
     */
    public T[] newArray(int size);

}
