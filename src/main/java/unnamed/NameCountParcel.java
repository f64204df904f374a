/*
 * Parcelable holding a name and a count, written as fields 1 and 2 between the header markers and
 * read back by NameCountParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class NameCountParcel extends ParcelableBase {
    public static final Parcelable.Creator<NameCountParcel> CREATOR = new NameCountParcelCreator();
    public final int count;
    public final String name;

    public NameCountParcel(String str, int count) {
        this.name = str;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishHeader takes the value beginHeader returned, so every field write must sit between
        // these two calls.
        int a = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 1, this.name, false);
        ParcelWriter.writeInt(parcel, 2, this.count);
        ParcelWriter.finishHeader(parcel, a);
    }

}
