package unnamed;

import android.os.Build;
import android.os.Parcelable;

public final class ParcelableCreators {

    /**
     * Create a {@link Parcelable.Creator} for {@link Parcelable}s based on their serializer.
     * @param <T>          The Parcelable type.
     * @param parcelSerializer The serializer for the Parcelable type.
     * @return The {@link Parcelable.Creator}.
     */
    public static <T> Parcelable.Creator<T> createCreator(final ParcelSerializer<T> parcelSerializer) {
        // API 13 and later get the ParcelableCreatorsApi13 creator; older versions get an adapter
        // that always passes a null class loader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return ParcelableCreatorsApi13.createCreator(parcelSerializer);
        } else {
            return new ParcelCreatorAdapter<T>(parcelSerializer);
        }
    }

}
