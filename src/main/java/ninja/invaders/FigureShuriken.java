package ninja.invaders;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * xPosition, startYPosition, speed and rotationSpeed are static, so every live shuriken shares one
 * column and one speed.
 */
public class FigureShuriken {
    public static Bitmap ShurikenBitmap;
    // Note, this assumes event the bitmaps are all the same size
    public static int width;
    public static int height;
    public static int startYPosition;
    public static int xPosition;
    public static double rotationSpeed;
    public static double speed;

    public static final Double ROTATION_SPEED = 0.3;
    public static final Double SPEED = 1.0;

    public int yPosition;
    public int angle;
    public Rect bounds;
    // Set once the shuriken has left the screen
    public boolean outOfRange;

    public FigureShuriken() {
        yPosition = startYPosition;
        angle = 0;

        outOfRange = false;
    }

    /**
     * speed is subtracted as pixels per update, with the fraction truncated. outOfRange is set
     * only once the shuriken is two heights above the top edge, so it is fully off screen before
     * removal.
     */
    public void update() {
        // advance vertical position
        yPosition = (int) (yPosition - speed);

        angle = (int) (angle + rotationSpeed);
        angle %= 360;

        // Check if has gone out of range
        if (yPosition + (height * 2) < 0) {
            outOfRange = true;
        }

        // Update the bounds to the new position of the object.
        bounds = new Rect(xPosition, yPosition, xPosition + width, yPosition + height);
    }

    public Rect getBounds() {
        return bounds;
    }
}
