/*
 * Parcelable pairing a PayloadParcel with a string, written as fields 2 and 3 and read back by
 * ParcelablePairHolderCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelablePairHolder extends ParcelableBase {
    public static final Parcelable.Creator<ParcelablePairHolder> CREATOR = new ParcelablePairHolderCreator();
    public final PayloadParcel payload;
    public final String string;

    public ParcelablePairHolder(PayloadParcel payload, String str) {
        this.payload = payload;
        this.string = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = ParcelWriter.beginHeader(parcel);
        // Field ids here start at 2, and reading must use the same ids 2 and 3; flags is passed on
        // to the nested parcelable's own write.
        ParcelWriter.writeParcelable(parcel, 2, this.payload, flags, false);
        ParcelWriter.writeString(parcel, 3, this.string, false);
        ParcelWriter.finishHeader(parcel, a);
    }
}
