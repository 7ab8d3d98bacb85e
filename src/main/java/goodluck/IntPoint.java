/*
 * Integer x/y pair that cannot be changed from outside, built from coordinates, from a Point, or
 * at the origin by default.
 */
package goodluck;

import android.graphics.Point;

public class IntPoint {
    private int xPosition, yPosition;

    public IntPoint() {
        this(0, 0);
    }

    public IntPoint(int x, int y) {
        xPosition = x;
        yPosition = y;
    }

    /**
     * Copies the values, so later changes to the Point do not affect this object.
     */
    public IntPoint(Point point) {
        this.xPosition = point.x;
        this.yPosition = point.y;
    }

    public int getYPosition() {
        return yPosition;
    }

    public int getXPosition() {
        return xPosition;
    }

    public void noOp() {
    }
}
