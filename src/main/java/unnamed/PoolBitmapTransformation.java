/*
 * Applies a wrapped bitmap transformation to an animated drawable. It transforms the first frame,
 * then gives the drawable the transformation and the resulting bitmap, and returns the original
 * resource. Equality, hash code and disk cache key all come from the wrapped transformation, so
 * two wrappers of equal transformations match.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class PoolBitmapTransformation implements ImageTransformation {
    public final ImageTransformation wrapped;

    public PoolBitmapTransformation(ImageTransformation wrapped) {
        this.wrapped = (ImageTransformation) NullChecks.checkNotNull(wrapped);
    }

    @Override
    public ImageResource transform(Context context, ImageResource resource, int i, int i2) {
        AnimatedDrawable drawable = (AnimatedDrawable) resource.get();
        BitmapCache bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        ImageResource firstFrame = new PooledBitmapResource(drawable.getFirstFrame(), bitmapPool);
        ImageResource transformed = this.wrapped.transform(context, firstFrame, i, i2);
        // The pooled first-frame resource is recycled only when the transformation returned a
        // different resource; if it returned the same one, its bitmap is still in use.
        if (!firstFrame.equals(transformed)) {
            firstFrame.recycle();
        }
        drawable.setFrameTransformation(this.wrapped, (Bitmap) transformed.get());
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PoolBitmapTransformation) {
            return this.wrapped.equals(((PoolBitmapTransformation) obj).wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.wrapped.hashCode();
    }
}
