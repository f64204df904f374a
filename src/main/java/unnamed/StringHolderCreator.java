/*
 * Rebuilds a StringHolder from a Parcel by walking field headers up to the object's end offset. It
 * keeps the string from field id 15 and skips every other field; when field 15 is absent, the
 * value stays null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel){
        int end = ParcelReader.readObjectHeader(parcel);
        String value = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 15:
                    value = ParcelReader.readString(parcel,header);
                    break;
                default:
                    // Each branch must move the parcel past its field, or the loop could not reach
                    // end.
                    ParcelReader.skipField(parcel,header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel,end);
        return new StringHolder(value);
    }

    @Override
    public final Object[] newArray(int n){
        return new StringHolder[n];
    }
}
