/*
 * Passes touches that land outside a dialog's content area to the dialog as outside touches, and
 * leaves touches inside to normal view handling. The content bounds are the content view's
 * position offset by the left and top of the rect captured at construction.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        // The scaled window touch slop is used below to place a rewritten touch just beyond the
        // slop margin.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        int contentLeft = this.left + content.getLeft();
        // Example: with left 20, top 40 and content at (0, 0) sized 300 x 200, touches inside (20,
        // 40)-(320, 240) return false here.
        if (new RectF(contentLeft, this.top + content.getTop(), content.getWidth() + contentLeft, content.getHeight() + this.top + content.getTop()).contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // Works on a copy so the original event passed to the view stays unchanged.
        MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
        // An ACTION_UP is turned into ACTION_OUTSIDE.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before API 28 the copy becomes an ACTION_DOWN one pixel beyond the slop above and left
        // of the window, which the dialog's own bounds check counts as outside; this also
        // overrides the ACTION_OUTSIDE set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            outsideEvent.setAction(MotionEvent.ACTION_DOWN);
            outsideEvent.setLocation(-this.touchSlop - 1, -this.touchSlop - 1);
        }
        view.performClick();
        return this.dialog.onTouchEvent(outsideEvent);
    }
}
