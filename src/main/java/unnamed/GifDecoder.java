/*
 * Contract for a decoder over a ByteBuffer of GIF data. The nested provider is where the decoder
 * obtains bitmaps, int arrays and byte arrays and where it hands them back, so those buffers can
 * be pooled.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface GifDecoder {
    interface GifBufferProvider {
        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

        int[] obtainIntArray(int size);

        void releaseBitmap(Bitmap bitmap);

        void releaseByteArray(byte[] bytes);

        byte[] obtainByteArray(int size);

        void releaseIntArray(int[] array);
    }

    Bitmap a();

    void b();

    int c();

    void clear();

    int d();

    void e(Bitmap.Config config);

    void f();

    int g();

    ByteBuffer getData();

    int h();
}
