/*
 * Gives the same corner size for every rectangle and compares instances by that size, so two
 * instances holding an equal float are equal and hash alike.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSizeProvider {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        return this.size;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof FixedCornerSize)) {
            return false;
        }
        // Float == is used here, so a NaN size is equal only to the same instance, through the
        // check above.
        if (this.size != ((FixedCornerSize)object).size) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.size)});
    }
}
