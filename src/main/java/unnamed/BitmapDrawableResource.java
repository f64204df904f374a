/*
 * Hands out a pooled bitmap resource as a BitmapDrawable built with the given Resources. Size,
 * recycling and initialization pass straight to the wrapped resource, so the wrapper holds no
 * pixels of its own. Each get call builds a new drawable around whatever bitmap the wrapped
 * resource returns at that moment.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableResource implements PooledResource, InitializableResource {
    public final Resources resources;
    public final PooledResource bitmapResource;

    @Override // unnamed.PooledResource
    public Class getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override // unnamed.PooledResource
    public int getSize() {
        return this.bitmapResource.getSize();
    }

    @Override // unnamed.PooledResource
    public void recycle() {
        this.bitmapResource.recycle();
    }

    public BitmapDrawableResource(Resources resources, PooledResource bitmapResource) {
        this.resources = (Resources) ArgumentChecks.checkNotNull(resources);
        this.bitmapResource = (PooledResource) ArgumentChecks.checkNotNull(bitmapResource);
    }

    /**
     * A null bitmap resource gives null here, while the constructor's argument checks reject nulls
     * outright.
     */
    public static PooledResource create(Resources resources, PooledResource bitmapResource) {
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    @Override // unnamed.PooledResource
    public BitmapDrawable get() {
        return new BitmapDrawable(this.resources, (Bitmap) this.bitmapResource.get());
    }

    @Override // unnamed.InitializableResource
    public void initialize() {
        // Forwards only when the wrapped resource supports initialization; otherwise nothing
        // happens.
        if (this.bitmapResource instanceof InitializableResource) {
            ((InitializableResource) this.bitmapResource).initialize();
        }
    }
}
