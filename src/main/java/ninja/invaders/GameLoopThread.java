package ninja.invaders;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Fixed-rate loop. It draws at most FPS frames per second and sleeps off any spare time. When
 * behind, it runs extra updates without drawing to catch up.
 */
public class GameLoopThread extends Thread {

    static private final String TAG = GameLoopThread.class.getSimpleName();

    // We want to control the speed of the game based on the frame rate we are achieving
    // 60 is probably a good rate for most games on Android
    public final static int FPS = 60;

    /**
     * 1,000,000,000 / 60 = 16,666,666 ns, about 16.7 ms per frame.
     */
    public static long period = 1000000000l / FPS; // number of nanoseconds per frame
    // Number of NS between frames. Can change this to try to improve performance


    // Some more variables to balance the performance
    private static final int NO_DELAYS_PER_YIELD = 16;
    /* Number of frames with a delay of 0 ms before the
       animation thread yields to other running threads. */
    private static int MAX_FRAME_SKIPS = 5;
        /* no.of frames that can be skipped in any one animation loop
           i.e the games state is updated but not rendered */


    // Surface holder that gives access to the drawing surface
    private SurfaceHolder mSurfaceHolder;
    // Flag to hold game state
    volatile boolean running = false;
    private MainGamePanel mGamePanel;

    public GameLoopThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
        super();
        this.mGamePanel = gamePanel;
        this.mSurfaceHolder = surfaceHolder;
    }

    public void setRunning(boolean run) {
        // Do we need to start or stop?
        running = run;
    }

    @Override
    public void run() {
        Canvas c;

        long beforeTime, timeDiff, sleepTime;
        long overSleepTime = 0L;
        int noDelays = 0;
        // Number of frames with a delay of 0 ms
        long excess = 0L;
        // Excess nanoseconds from the sleep.

        beforeTime = System.nanoTime();
        while (running) {
            c = null;
            try {
                // The finally block posts the canvas even if update or draw throws, so the surface
                // is never left locked.
                c = mSurfaceHolder.lockCanvas();
                synchronized (mSurfaceHolder) {
                    long afterTime = System.nanoTime();
                    timeDiff = afterTime - beforeTime;
                    // Subtracting the last oversleep keeps the average period on target. With 10
                    // ms of work and 1 ms overslept last time, it sleeps about 5.7 ms.
                    sleepTime = (period - timeDiff) - overSleepTime;

                    // Without an active holder, nothing is updated or drawn, but frame timing
                    // continues.
                    if (mGamePanel.hasActiveHolder) {
                        mGamePanel.update();
                        // update game state
                        mGamePanel.draw(c);
                        // draw canvas
                    }

                    if (sleepTime > 0L) {
                        // some time left in this cycle
                        try {
                            // The integer division drops any sub-millisecond remainder.
                            // overSleepTime measures the real sleep so the next frame makes up the
                            // difference.
                            Thread.sleep(sleepTime / 1000000l); // nano -> ms
                        } catch (InterruptedException ex) {
                        }
                        overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
                    } else {
                        // sleepTime <= 0; the frame took longer than the period
                        excess -= sleepTime; // store excess time value
                        overSleepTime = 0L;

                        // After 16 frames in a row with no sleep, the loop yields so other threads
                        // get CPU time.
                        if (++noDelays >= NO_DELAYS_PER_YIELD) {
                            Thread.yield();
                            noDelays = 0;
                        }
                    }

                    beforeTime = System.nanoTime();
          /* If frame animation is taking too long, update
             the game state without rendering it, to
             get the updates/sec nearer to the required
             FPS. */
                    int skips = 0;
                    // Catch-up is capped at 5 state-only updates per pass. An excess of 40 ms
                    // gives 2 extra updates and carries about 6.7 ms forward.
                    while ((excess > period) && (skips < MAX_FRAME_SKIPS)) {
                        excess -= period;
                        mGamePanel.update();
                        // update state but don't render
                        skips++;
                    }
                }
            } finally {
                if (c != null) {
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }

    }
}
