package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Sends touches that land outside the dialog's content area to the dialog, so that an outside tap
 * can dismiss it.
 */
public class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 16908290 is android.R.id.content.
        View content = view.findViewById(16908290);
        int contentLeft = this.left + content.getLeft();
        // Touches inside the content bounds, offset by the rect origin, are left for normal
        // handling.
        if (new RectF((float) contentLeft, (float) (this.top + content.getTop()), (float) (content.getWidth() + contentLeft), (float) (content.getHeight() + this.top + content.getTop())).contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        // An ACTION_UP (1) is turned into ACTION_OUTSIDE (4).
        if (motionEvent.getAction() == 1) {
            obtain.setAction(4);
        }
        // Below API 28 the event becomes an ACTION_DOWN placed just past the window's touch slop,
        // so that the dialog treats it as lying outside.
        if (Build.VERSION.SDK_INT < 28) {
            obtain.setAction(0);
            int i = this.touchSlop;
            obtain.setLocation((float) ((-i) - 1), (float) ((-i) - 1));
        }
        view.performClick();
        return this.dialog.onTouchEvent(obtain);
    }
}
