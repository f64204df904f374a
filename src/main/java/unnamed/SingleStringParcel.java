/*
 * Parcelable around a single string, written as field 1 between the header markers and read back
 * by SingleStringParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SingleStringParcel extends ParcelableBase {
    public static final Parcelable.Creator<SingleStringParcel> CREATOR = new SingleStringParcelCreator();
    public final String string;

    public SingleStringParcel(String str) {
        this.string = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = ParcelWriter.beginHeader(parcel);
        // Field 1 is the id that reading must look for to get this string back.
        ParcelWriter.writeString(parcel, 1, this.string, false);
        ParcelWriter.finishHeader(parcel, a);
    }
}
