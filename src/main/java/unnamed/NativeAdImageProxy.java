/*
 * Client-side binder proxy for a remote native ad image. Each getter sends one transaction with a
 * fresh data parcel, reads a single value from the reply and recycles the reply. The codes are 1
 * for the drawable, 2 for the URI, 3 for the scale, 4 for the height and 5 for the width, and they
 * must match the remote side's numbering.
 */
package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;

public final class NativeAdImageProxy extends BaseBinderProxy implements NativeAdImage {
    public NativeAdImageProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.INativeAdImage");
    }

    @Override
    public final ObjectWrapper getDrawable() {
        Parcel parcel = transact(1, obtainData());
        ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    @Override
    public final Uri getUri() {
        Parcel parcel = transact(2, obtainData());
        // The URI is read through the helper with Uri.CREATOR and is not read as a raw binder.
        Uri uri = (Uri) ParcelHelper.readParcelable(parcel, Uri.CREATOR);
        parcel.recycle();
        return uri;
    }

    @Override
    public final double getScale() {
        Parcel parcel = transact(3, obtainData());
        double readDouble = parcel.readDouble();
        parcel.recycle();
        return readDouble;
    }

    @Override
    public final int getWidth() {
        // Width uses code 5 and height uses code 4, so the codes follow the remote numbering and
        // not the order of the methods here.
        Parcel parcel = transact(5, obtainData());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final int getHeight() {
        Parcel parcel = transact(4, obtainData());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }
}
