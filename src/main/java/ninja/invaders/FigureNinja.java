package ninja.invaders;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Random;

/**
 * One enemy ninja. kind 0–4 indexes POINTS, SPEED and LIVES, and a three-frame slice of
 * MainGamePanel.ninjasBitmaps. It paces along one of nine steps, reverses at leftLimit/rightLimit,
 * and may then move to an adjacent step.
 */
public class FigureNinja {
    // Note, this assumes all bitmaps are the same size

    public static int width;
    public static int height;
    public static int frameChange;

    public static Integer[] POINTS = new Integer[]{10, 20, 30, 40, 50};
    public static Double[] SPEED = new Double[]{1.5, 1.2, 0.9, 0.6, 0.3}; // seconds a ninja needs to cross a full screen width
    public static final Double FRAME_CHANGE_ANIMATION = 0.1;
    public static Integer[] LIVES = new Integer[]{1, 1, 1, 1, 1};
    public static final Double TIME_JUMP_BETWEEN_STEPS = 0.1;
    public static int leftLimit;
    public static int rightLimit;

    public boolean mVerticalMovement;
    public boolean mDirectionUp;
    public boolean mDirectionRight; // if false is HAS to be left
    public int xPosition;
    public int yPosition;

    protected Rect figureBounds;
    public int points;

    private double mSpeed;
    private Bitmap[] mBitmapArray;
    private int actualFrame;
    private int frameCount = 0; // to control animation;
    private int mStep;
    private Random r;
    private int kind;
    private int mLives;

    /**
     * Speed is in pixels per update. For example, screenWidth 1200 and kind 0 (1.5 s) give 1200 /
     * 1.5 / 60 ≈ 13.3 px per frame.
     */
    public FigureNinja(int kind) {
        r = new Random();
        // kind must be -1 or 0–4. Any other value indexes past the end of the five-entry arrays.
        if (kind == -1) {
            // -1 is used to construct random ninjas
            kind = r.nextInt(5);
        }
        this.kind = kind;

        mLives = LIVES[kind];

        points = POINTS[kind];

        mBitmapArray = new Bitmap[3];
        // Frames for kind k sit at 3k, 3k+1 and 3k+2, so kind 2 uses 6–8 and ninjasBitmaps needs
        // at least 15 entries.
        mBitmapArray[0] = MainGamePanel.ninjasBitmaps[kind * 3];
        mBitmapArray[1] = MainGamePanel.ninjasBitmaps[kind * 3 + 1];
        mBitmapArray[2] = MainGamePanel.ninjasBitmaps[kind * 3 + 2];

        actualFrame = r.nextInt(3);

        // if random ( 0 - 1 ) is o then direction is right
        if (r.nextInt(2) == 0) {
            mDirectionRight = true;
            xPosition = leftLimit;
        } else {
            mDirectionRight = false;
            // Starting at rightLimit - width keeps the whole sprite inside the limits.
            xPosition = rightLimit - width;
        }

        // Steps run 0–8, so stepsYOrigins needs at least nine entries.
        mStep = r.nextInt(MainGamePanel.STEPS);
        yPosition = MainGamePanel.stepsYOrigins[mStep];

        // NOTE: / 60 (taking as reference FPS)
        mSpeed = (MainGamePanel.screenWidth / SPEED[kind]) / GameLoopThread.FPS;
        mVerticalMovement = false;
    }

    public Rect getBounds() {
        return figureBounds;
    }

    public Bitmap getBitmap() {
        return mBitmapArray[actualFrame];
    }

    /**
     * Returns true only on the hit that brings lives to exactly 0, and records that kill once.
     * Later hits drive lives negative and return false.
     */
    public boolean hit() {
        mLives--;
        boolean dead = mLives == 0;

        if (dead) {
            // increment a point in a specified ninja
            switch (kind) {
                case 0:
                    GameApplication.incBlackKilled();
                    break;
                case 1:
                    GameApplication.incYellowKilled();
                    break;
                case 2:
                    GameApplication.incBlueKilled();
                    break;
                case 3:
                    GameApplication.incRedKilled();
                    break;
                case 4:
                    GameApplication.incVioletKilled();
                    break;
                default:
                    break;
            }
        }

        return dead;
    }

    public void update() {
        int next;

//      **** VERTICAL movement
        if (mVerticalMovement) {
            next = nextYaxis();
            // "Up" adds mSpeed to y (see nextYaxis). Reaching or passing the target step's origin
            // snaps onto it and ends the vertical move.
            if (mDirectionUp && next >= MainGamePanel.stepsYOrigins[mStep]) {
                yPosition = MainGamePanel.stepsYOrigins[mStep];
                mVerticalMovement = false;
            } else if ((mDirectionUp || next > MainGamePanel.stepsYOrigins[mStep])) {
                yPosition = next;
                return; // this avoids that if is in the middle of going up but time to change direction x it will not check below
            } else { // down and passed the limit
                yPosition = MainGamePanel.stepsYOrigins[mStep];
                mVerticalMovement = false;
            }
        }

//      **** HORIZONTAL movement

        next = nextXaxis();
        // The move is taken only if the whole sprite stays strictly between the limits. Otherwise
        // x is not advanced by this move and the ninja reverses.
        if (next > leftLimit && width + next < rightLimit) {
            xPosition = next;
        } else {
            // After reversing, steps 1–7 choose with equal odds among staying on the step, moving
            // to mStep-1, or moving to mStep+1. Steps 0 and 8 have one neighbour, so they choose
            // 50/50. A step change leaves x unchanged this frame, and the vertical move starts on
            // the next update.
            mDirectionRight = !mDirectionRight; // change direction

            // randomly keep going on this step or move to an adjacent one
            if (mStep > 0 && mStep < 8) {
                int i = r.nextInt(3);
                if (i == 0) {
                    // nextXaxis already uses the reversed direction, so this steps back inward
                    // from the limit.
                    xPosition = nextXaxis();
                } else if (i == 1) {
                    mVerticalMovement = true;
                    mDirectionUp = false;
                    mStep--;
                } else {
                    mVerticalMovement = true;
                    mDirectionUp = true;
                    mStep++;
                }
            } else if (mStep == 0) {
                int i = r.nextInt(2);
                if (i == 0) {
                    xPosition = nextXaxis();
                } else {
                    mVerticalMovement = true;
                    mDirectionUp = true;
                    mStep++;
                }
            } else { //When ninja is in the last step
                int i = r.nextInt(2);
                if (i == 0) {
                    xPosition = nextXaxis();
                } else {
                    mVerticalMovement = true;
                    mDirectionUp = false;
                    mStep--;
                }
            }

        }

        // Update the bounds to the new position of the object.
        figureBounds = new Rect(xPosition, yPosition, xPosition + width, yPosition + height);

        // Update the frame
        frameCount++;
        // frameChange must be nonzero, or the modulo throws ArithmeticException. With frameChange
        // 6 at 60 FPS, the frame changes 10 times a second.
        if (frameCount % frameChange == 0) // only change frame so often
        {
            actualFrame = ++actualFrame % mBitmapArray.length;
        }
    }

    /**
     * The int cast drops the fraction every frame, so a speed of 13.3 moves exactly 13 px.
     */
    private int nextXaxis() {
        return mDirectionRight ? (int) (xPosition + mSpeed) : (int) (xPosition - mSpeed);
    }

    private int nextYaxis() {
        return mDirectionUp ? (int) (yPosition + mSpeed) : (int) (yPosition - mSpeed);
    }
}
