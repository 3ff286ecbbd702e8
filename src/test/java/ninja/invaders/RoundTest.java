/*
 * Plays rounds through MainActivity and the panel, and checks scoring, combos, level changes,
 * drawing, ninja movement and the state restored after the activity is recreated. Hits are set up
 * with GameTestBase.throwAt, which lines a fresh shuriken up with one ninja and runs a single
 * update. Results are read from panel fields, GameApplication's kill counters, the sounds the
 * SoundPool shadow saw played and the floating text views in the game layout.
 */
package ninja.invaders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peculiargames.andmodplug.MODResourcePlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

public class RoundTest extends GameTestBase {

    /**
     * Only direct children are searched, which is where the floating score, combo and level texts
     * are expected to appear.
     */
    static boolean showsText(ViewGroup layout, String text) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    static long killsOf(FigureNinja ninja) {
        long[] kills = {GameApplication.getBlackKilled(), GameApplication.getYellowKilled(), GameApplication.getBlueKilled(),
                GameApplication.getRedKilled(), GameApplication.getVioletKilled()};
        // The index is points / 10 - 1, so a 10-point ninja reads the black count and a 30-point
        // ninja the blue one.
        return kills[ninja.points / 10 - 1];
    }

    @Test
    public void shotThrowsAndHitsScorePointsTimesComboUntilAShurikenMisses() throws Exception {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);
        assertEquals(View.GONE, activity.homeRelativeLayout.getVisibility());
        assertEquals(1, panel.level);
        assertEquals(1, panel.mNinjaArray.size());
        // A fresh round starts at level 1 with one ninja and two shurikens.
        assertEquals(2, panel.shurikensRemaining);

        // A raw ACTION_DOWN at (5, 5) fires the shot, so the button acts on touch-down rather than
        // on a click.
        activity.imageButtonShot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(1, panel.shurikensRemaining);
        assertEquals(1, panel.mShurikenArray.size());
        assertEquals(View.GONE, activity.imageViewStartHelper.getVisibility());
        SoundPool sounds = field(activity, "soundPool");
        int[] swipes = {R.raw.swipe0, R.raw.swipe1, R.raw.swipe2, R.raw.swipe3, R.raw.swipe4};
        boolean swiped = false;
        // Five swipe sounds exist and the test accepts any one of them being played.
        for (int swipe : swipes) {
            swiped |= shadowOf(sounds).wasResourcePlayed(swipe);
        }
        assertTrue(swiped);
        // This shuriken is removed so it cannot interfere with the hits set up below.
        panel.mShurikenArray.clear();

        FigureNinja first = panel.mNinjaArray.get(0);
        throwAt(panel, first);
        assertEquals(first.points, panel.score);
        assertFalse(panel.mNinjaArray.contains(first));
        assertTrue(panel.mShurikenArray.isEmpty());
        assertEquals(1, killsOf(first));
        assertTrue(showsText(activity.gameRelativeLayout, "+" + first.points));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.enemy));

        FigureNinja second = panel.mNinjaArray.get(0);
        throwAt(panel, second);
        // The second hit in a row makes the combo 2 and doubles that ninja's points: first.points
        // + 2 × second.points.
        assertEquals(first.points + 2 * second.points, panel.score);
        assertTrue(showsText(activity.gameRelativeLayout, "x2"));
        assertEquals(2, panel.maxCombo);

        FigureShuriken miss = new FigureShuriken();
        // Placed above the top of the screen, this shuriken counts as a miss on the next update,
        // so the combo drops to 0 and the shuriken is removed.
        miss.yPosition = -2 * FigureShuriken.height;
        panel.mShurikenArray.add(miss);
        panel.update();
        assertEquals(0, panel.combo);
        assertTrue(panel.mShurikenArray.isEmpty());
    }

    @Test
    public void clearingALevelRaisesItWithMoreNinjasShurikensAndEveryTenLevelsNewMusicAndBackground() throws Exception {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);

        // throwAt adds its shuriken without spending one, so the two left stay, and the level-up
        // adds three, which makes five.
        throwAt(panel, panel.mNinjaArray.get(0));
        assertEquals(2, panel.level);
        assertEquals(2, panel.mNinjaArray.size());
        assertEquals(2 + 3, panel.shurikensRemaining);
        assertTrue(showsText(activity.gameRelativeLayout, activity.getString(R.string.level) + " 2"));
        assertTrue(shadowOf((SoundPool) field(activity, "soundPool")).wasResourcePlayed(R.raw.newlevel));

        // Jumping to level 10 with the two level-2 ninjas: clearing both reaches 11, which has one
        // ninja, adds just one shuriken to the five held, loads a new track and draws the second
        // background.
        panel.level = 10;
        throwAt(panel, panel.mNinjaArray.get(0));
        throwAt(panel, panel.mNinjaArray.get(0));
        assertEquals(11, panel.level);
        assertEquals(1, panel.mNinjaArray.size());
        assertEquals(5 + 1, panel.shurikensRemaining);
        assertEquals(R.raw.her4, ((MODResourcePlayer) field(activity, "resplayer")).getLoadedResource());
        Bitmap screen = drawScreen(panel);
        assertEquals(MainGamePanel.backgroundBitmaps[1].getPixel(1, 1), screen.getPixel(1, 1));
    }

    @Test
    public void panelDrawsBackgroundSoundIconNinjasAndShurikens() {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);
        FigureNinja ninja = panel.mNinjaArray.get(0);
        ninja.xPosition = FigureNinja.leftLimit;
        FigureShuriken shuriken = new FigureShuriken();
        shuriken.yPosition = MainGamePanel.stepsYOrigins[4];
        panel.mShurikenArray.add(shuriken);

        Bitmap screen = drawScreen(panel);

        assertEquals(MainGamePanel.backgroundBitmaps[0].getPixel(1, 1), screen.getPixel(1, 1));
        assertEquals(0xff2ecc40, soundIcon(screen, panel));
        int half = FigureNinja.width / 2;
        assertEquals(ninja.getBitmap().getPixel(half, half), screen.getPixel(ninja.xPosition + half, ninja.yPosition + half));
        assertEquals(FigureShuriken.ShurikenBitmap.getPixel(FigureShuriken.width / 2, FigureShuriken.height / 2),
                screen.getPixel(FigureShuriken.xPosition + FigureShuriken.width / 2, shuriken.yPosition + FigureShuriken.height / 2));
        int textBands = 0;
        boolean inText = false;
        for (int y = 0; y < MainGamePanel.screenHeight; y++) {
            boolean white = false;
            for (int x = MainGamePanel.screenWidth * 3 / 4; x < MainGamePanel.screenWidth; x++) {
                white |= screen.getPixel(x, y) == Color.WHITE;
            }
            textBands += white && !inText ? 1 : 0;
            inText = white;
        }
        assertEquals("score label above the score", 2, textBands);
    }

    @Test
    public void ninjaPacesBetweenTheLimitsTurnsThereMovesToNeighbouringStepsAndCountsItsKillOnce() {
        MainActivity activity = launch();
        startRound(activity);
        FigureNinja ninja = new FigureNinja(0);
        // speed is the per-update step, screenWidth / SPEED[0] / FPS, and is used to check where
        // the turns happen.
        double speed = MainGamePanel.screenWidth / FigureNinja.SPEED[0] / GameLoopThread.FPS;
        java.util.List<Integer> steps = java.util.Arrays.asList(MainGamePanel.stepsYOrigins);
        int step = steps.indexOf(ninja.yPosition);
        int turns = 0;
        for (int i = 0; i < 3000; i++) {
            int x = ninja.xPosition;
            boolean right = ninja.mDirectionRight;
            ninja.update();
            // After every update the whole ninja, width included, stays between the two limits.
            assertTrue(ninja.xPosition >= FigureNinja.leftLimit && ninja.xPosition + FigureNinja.width <= FigureNinja.rightLimit);
            if (ninja.mDirectionRight != right) {
                turns++;
                // A turn happens only when one more step would carry the ninja past the limit it
                // was heading for.
                assertTrue(right ? x + FigureNinja.width + speed >= FigureNinja.rightLimit : x - speed < FigureNinja.leftLimit + 1);
            }
            // Whenever the ninja settles on a step row, that row is the same as the last one or
            // next to it.
            if (!ninja.mVerticalMovement && steps.contains(ninja.yPosition)) {
                int now = steps.indexOf(ninja.yPosition);
                assertTrue(Math.abs(now - step) <= 1);
                step = now;
            }
        }
        assertTrue(turns > 0);

        // The first hit returns true and counts one black kill; a second hit on the same ninja
        // returns false and adds nothing.
        assertTrue(ninja.hit());
        assertFalse(ninja.hit());
        assertEquals(1, GameApplication.getBlackKilled());
    }

    @Test
    public void roundInProgressSurvivesTheActivityBeingRecreated() {
        // recreate needs a controller, so the activity is built here instead of through launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainGamePanel panel = startRound(controller.get());
        panel.level = 2;
        panel.score = 321;
        panel.combo = 2;
        panel.maxCombo = 3;
        panel.shurikensRemaining = 4;

        // Recreation gives a new panel, and the round's fields and its two level-2 ninjas must
        // come back on it.
        controller.recreate();
        idle();

        MainActivity activity = controller.get();
        MainGamePanel restored = activity.mMainGamePanel;
        assertNotSame(panel, restored);
        assertEquals(View.GONE, activity.homeRelativeLayout.getVisibility());
        assertEquals(2, restored.level);
        assertEquals(321, restored.score);
        assertEquals(2, restored.combo);
        assertEquals(3, restored.maxCombo);
        assertEquals(4, restored.shurikensRemaining);
        assertEquals(2, restored.mNinjaArray.size());
        // The level banner is not shown again when the round is restored.
        assertFalse(showsText(activity.gameRelativeLayout, activity.getString(R.string.level) + " 2"));
    }
}
