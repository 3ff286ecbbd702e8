package ninja.invaders;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * Starts the app as Android does (GameApplication and MainActivity from the manifest) and plays the
 * device's part for the game panel's surface. The panel draws RGB_565 bitmaps, which need native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {

    @Before
    public void resetGameStatics() {
        MainGamePanel.startThreadWhenReady = false;
        MainGamePanel.tryToEndRound = false;
        GameApplication.showRateDialogOnStart = false;
        MainActivity.interstitial = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to five seconds for work on another thread. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The device gives the panel its portrait surface. */
    static void giveSurface(MainGamePanel panel) {
        ((FakeSurfaceHolder) panel.getHolder()).emitSurfaceChanged(PixelFormat.RGB_565, panel.getWidth(), panel.getHeight());
    }

    /** Presses Start on a sized panel whose surface is not active, so no loop runs and the test calls update. */
    static MainGamePanel startRound(MainActivity activity) {
        MainGamePanel panel = activity.mMainGamePanel;
        giveSurface(panel);
        panel.hasActiveHolder = false;
        activity.imageButtonStart.performClick();
        return panel;
    }

    /** Throws a new shuriken so that it meets the ninja in the next update, and runs that update. */
    static void throwAt(MainGamePanel panel, FigureNinja ninja) {
        for (FigureNinja other : panel.mNinjaArray) {
            other.mVerticalMovement = false;
            other.yPosition = -10 * FigureNinja.height;
        }
        int centre = FigureShuriken.xPosition + FigureShuriken.width / 2 - FigureNinja.width / 2;
        ninja.yPosition = MainGamePanel.stepsYOrigins[4];
        ninja.xPosition = centre;
        ninja.update();
        ninja.xPosition = 2 * centre - ninja.xPosition;
        FigureShuriken shuriken = new FigureShuriken();
        shuriken.yPosition = ninja.yPosition;
        panel.mShurikenArray.add(shuriken);
        panel.update();
    }

    /** Runs out of shurikens with none flying, so the next update ends the round. */
    static void runOut(MainGamePanel panel) {
        panel.shurikensRemaining = 0;
        panel.mShurikenArray.clear();
        panel.update();
        idle();
    }

    /** What the panel draws for the current round. */
    static Bitmap drawScreen(MainGamePanel panel) {
        Bitmap screen = Bitmap.createBitmap(MainGamePanel.screenWidth, MainGamePanel.screenHeight, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(screen));
        return screen;
    }

    /** The colour at the centre of the sound icon, top right. */
    static int soundIcon(Bitmap screen, MainGamePanel panel) {
        int icon = panel.getResources().getDimensionPixelSize(R.dimen.buttonsSoundSideX);
        int margin = panel.getResources().getDimensionPixelSize(R.dimen.buttonsSoundMargin);
        return screen.getPixel(MainGamePanel.screenWidth - margin - icon / 2, margin + icon / 2);
    }

    static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
