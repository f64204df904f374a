/*
 * Rebuilds a PairParcel by reading tagged fields up to the end position from the header: field 1
 * is an int, fields 2 and 3 are strings.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String first = null;
        String second = null;
        int requestCode = 0;
        // Fields may come in any order, and unknown ids are skipped. Absent fields keep null or 0,
        // so a parcel holding only field 2 yields requestCode 0 and a null second string.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    requestCode = ParcelReader.readInt(parcel,header);
                    break;
                case 2:
                    first = ParcelReader.createString(parcel,header);
                    break;
                case 3:
                    second = ParcelReader.createString(parcel,header);
                    break;
                default:
                    ParcelReader.skipField(parcel,header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel,end);
        return new PairParcel(requestCode, first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PairParcel[i];
    }
}
