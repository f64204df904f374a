/*
 * Rebuilds an ApiFeature from a Parcel by reading field headers until the object's end offset and
 * choosing by field id: 1 gives the name, 2 the int passed as the second constructor argument, 3
 * the long version. Fields with other ids are skipped, so extra fields do not stop the read, and a
 * field that is absent keeps its default of null, 0 or -1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApiFeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel){
        int end = ParcelReader.readObjectHeader(parcel);
        String name = null;
        // -1 stays as the version when field 3 never appears.
        long version = -1L;
        int oldVersion = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    name = ParcelReader.readString(parcel,header);
                    break;
                case 2:
                    oldVersion = ParcelReader.readInt(parcel,header);
                    break;
                case 3:
                    version = ParcelReader.readLong(parcel,header);
                    break;
                default:
                    ParcelReader.skipField(parcel,header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel,end);
        return new ApiFeature(name,oldVersion,version);
    }

    @Override
    public final Object[] newArray(int n){
        return new ApiFeature[n];
    }
}
