/*
 * Pinch zoom on top of the ordinary scale types. Until the first pinch the view draws with
 * whatever scale type layout gives it; then it copies that matrix, switches to MATRIX and scales
 * the copy around each pinch's focus point. The running zoom stays between 1 and 5, and
 * resetZoom() puts the saved scale type back.
 */
package embroidery.butta.designs.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its laid-out size and five times that;
 * resetZoom() shows the image as laid out again.
 */
public class ImageTouchView extends ImageView {
    private static final float MAX_ZOOM = 5f;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleType baseScaleType;
    private float zoom = 1f;
    private boolean zoomed = false;

    public ImageTouchView(Context context) {
        this(context, null);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so that zoom times factor stays within 1 to 5. At zoom 4 a pinch
                // factor of 1.5 is cut to 5/4 = 1.25, ending at 5. At zoom 1.2 a factor of 0.5 is
                // raised to 1/1.2, ending at 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                if (!zoomed) {
                    // Start from the matrix the laid-out scale type gives, then take over the matrix.
                    zoomMatrix.set(getImageMatrix());
                    baseScaleType = getScaleType();
                    setScaleType(ScaleType.MATRIX);
                    zoomed = true;
                }
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always reports the event as handled, so the rest of the gesture keeps arriving.
        return true;
    }

    public void resetZoom() {
        if (zoomed) {
            zoomed = false;
            zoom = 1f;
            zoomMatrix.reset();
            setImageMatrix(null);
            setScaleType(baseScaleType);
        }
    }
}
