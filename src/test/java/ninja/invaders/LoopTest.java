/*
 * Checks the game loop against a surface whose canvas draws into a bitmap. A landscape surface
 * change must not start drawing. The portrait surface must size the panel and run update and draw
 * at no more than GameLoopThread.FPS. A slow draw must be made up with extra updates. The shadow
 * counts each lockCanvas call as a frame, and CountingPanel swaps the panel's work for counters.
 */
package ninja.invaders;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Registers the bitmap-backed SurfaceView shadow for every test in this class.
 */
@Config(shadows = LoopTest.BitmapSurfaceView.class)
public class LoopTest extends GameTestBase {

    /** A device surface whose canvas draws into a Bitmap, counting the frames. */
    @Implements(SurfaceView.class)
    public static class BitmapSurfaceView extends ShadowSurfaceView {
        /**
         * The counter is static and atomic because the loop thread increments it while the test
         * thread reads it.
         */
        static final AtomicInteger frames = new AtomicInteger();
        static Bitmap screen;
        /**
         * One holder per shadow, so emitted surface callbacks and lockCanvas both go through the
         * same object.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames.incrementAndGet();
                // Each frame gets a fresh Canvas over the shared bitmap, so screen must be
                // assigned before the loop starts.
                return new Canvas(screen);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** A panel that only counts, and draws slowly when asked to. */
    static class CountingPanel extends MainGamePanel {
        final AtomicInteger updates = new AtomicInteger();
        final AtomicInteger draws = new AtomicInteger();

        CountingPanel(MainActivity activity) {
            super(activity, null);
        }

        @Override
        public void update() {
            updates.incrementAndGet();
        }

        @Override
        public void draw(Canvas canvas) {
            draws.incrementAndGet();
            try {
                // 50 ms per draw is about three frames at 60 fps (about 16.7 ms each), so the loop
                // falls behind and has to catch up.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    @Test
    public void portraitSurfaceSizesThePanelAndStartsALoopThatUpdatesAndDrawsAt60Fps() throws Exception {
        MainActivity activity = launch();
        MainGamePanel panel = activity.mMainGamePanel;
        int width = panel.getWidth(), height = panel.getHeight();
        BitmapSurfaceView.screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        giveSurface(panel);
        panel.hasActiveHolder = false;
        activity.imageButtonStart.performClick();
        FigureNinja ninja = panel.mNinjaArray.get(0);
        int x = ninja.xPosition;
        // The counter is reset after Start so that only frames from the coming surface changes are
        // counted.
        BitmapSurfaceView.frames.set(0);

        ((ShadowSurfaceView.FakeSurfaceHolder) panel.getHolder()).emitSurfaceChanged(PixelFormat.RGB_565, height, width);
        // After a landscape change, with width and height swapped, no frame is drawn and the
        // holder stays inactive.
        Thread.sleep(100);
        assertEquals(0, BitmapSurfaceView.frames.get());
        assertFalse(panel.hasActiveHolder);

        long start = System.nanoTime();
        giveSurface(panel);
        // Half a second at 60 fps allows about 30 frames; the check below accepts at least five
        // and at most the elapsed time's share plus two.
        Thread.sleep(500);
        panel.terminateThread();
        double seconds = (System.nanoTime() - start) / 1e9;
        // The short wait lets the terminated thread finish its last frame before the frames are
        // counted.
        Thread.sleep(100);

        assertEquals(width, MainGamePanel.screenWidth);
        assertEquals(height, MainGamePanel.screenHeight);
        int frames = BitmapSurfaceView.frames.get();
        assertTrue(frames >= 5 && frames <= seconds * GameLoopThread.FPS + 2);
        assertNotEquals(x, ninja.xPosition);
        // Matching the first background's pixel shows that the loop really drew into the bitmap.
        assertEquals(MainGamePanel.backgroundBitmaps[0].getPixel(1, 1), BitmapSurfaceView.screen.getPixel(1, 1));
        Thread.sleep(100);
        // The unchanged count after another 100 ms shows that no frame arrives after termination.
        assertEquals(frames, BitmapSurfaceView.frames.get());
    }

    @Test
    public void loopCatchesUpWithExtraUpdatesWhenDrawingIsSlow() throws Exception {
        CountingPanel panel = new CountingPanel(launch());
        // The panel is marked active by hand because this one never receives a surface change.
        panel.hasActiveHolder = true;
        GameLoopThread loop = new GameLoopThread(new ShadowSurfaceView.FakeSurfaceHolder(), panel);
        loop.setRunning(true);

        loop.start();
        Thread.sleep(600);
        loop.setRunning(false);
        loop.join();

        // More updates than draws shows that the loop runs extra updates when drawing overruns its
        // frame time.
        assertTrue(panel.updates.get() > panel.draws.get());
    }
}
