package embroidery.butta.designs.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Override onSwipe to react to flings. The default returns false, so the event is not consumed.
 */
public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public boolean onSwipe(Direction direction) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Maps the start and end points to one of four directions by angle alone. Speed is
        // ignored.
        return onSwipe(getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY()));
    }

    public Direction getDirection(float x1, float y1, float x2, float y2) {
        double angle = getAngle(x1, y1, x2, y2);
        return Direction.get(angle);
    }

    /**
     * Finds the angle between two points in the plane (x1,y1) and (x2, y2)
     * The angle is measured with 0/360 being the X-axis to the right, angles
     * increase counter clockwise.
     *
     * @param x1 The x position of the first point
     * @param y1 The y position of the first point
     * @param x2 The x position of the second point
     * @param y2 The y position of the second point
     * @return The angle between the two points
     */
    public double getAngle(float x1, float y1, float x2, float y2) {

        // y is subtracted as y1 - y2 because screen y grows downward, so an upward swipe gets a
        // positive angle. The +π and +180 add up to 360 and cancel under % 360. For example, a
        // pure right swipe gives 0 and a pure up swipe gives 90.
        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
        return (rad * 180 / Math.PI + 180) % 360;
    }

    public enum Direction {
        up,
        down,
        left,
        right;

        /**
         * Returns a direction given an angle.
         * Directions are defined as follows:
         * <p>
         * Up: [45, 135)
         * Right: [0, 45) and [315, 360)
         * Down: [225, 315)
         * Left: everything else
         *
         * @param angle an angle from 0 to 360
         * @return the direction of an angle
         */
        public static Direction get(double angle) {
            // Boundaries are half-open, so exactly 45 counts as up and exactly 135 falls through
            // to left.
            if (inRange(angle, 45, 135)) {
                return Direction.up;
            } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                return Direction.right;
            } else if (inRange(angle, 225, 315)) {
                return Direction.down;
            } else {
                return Direction.left;
            }

        }

        /**
         * @param angle an angle
         * @param init  the initial bound
         * @param end   the final bound
         * @return returns true if the given angle is in the interval [init, end).
         */
        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }
}
