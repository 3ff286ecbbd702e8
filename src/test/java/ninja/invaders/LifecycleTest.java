/*
 * Checks how MainActivity's music player, analytics, billing helper and navigation respond to the
 * sound button, player events, the Back key and the activity lifecycle. Each test launches the
 * activity, usually starts a round, and reads the private resplayer field through player, so a
 * replaced player object is noticed. The last test checks the leaderboard reset, which runs off
 * the main thread, by polling the log.
 */
package ninja.invaders;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.peculiargames.andmodplug.MODResourcePlayer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class LifecycleTest extends GameTestBase {

    /**
     * The field is read on every call rather than cached, because Back swaps in a new player
     * object.
     */
    static MODResourcePlayer player(MainActivity activity) throws Exception {
        return field(activity, "resplayer");
    }

    @Test
    public void soundButtonTurnsMusicOffAndOnAgain() throws Exception {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);
        for (FigureNinja ninja : panel.mNinjaArray) {
            ninja.xPosition = FigureNinja.leftLimit; // off the sound icon, top right
        }
        // This sample is taken with the music on, for comparison with the muted and the restored
        // icon.
        int iconOn = soundIcon(drawScreen(panel), panel);
        assertFalse(player(activity).isPaused());

        activity.imageButtonSound.performClick();
        assertFalse(GameApplication.getMusicActive());
        assertTrue(player(activity).isPaused());
        int iconOff = soundIcon(drawScreen(panel), panel);
        assertNotEquals(iconOn, iconOff);
        assertEquals(Color.red(iconOff), Color.green(iconOff));

        activity.imageButtonSound.performClick();
        assertTrue(GameApplication.getMusicActive());
        assertFalse(player(activity).isPaused());
        assertEquals(iconOn, soundIcon(drawScreen(panel), panel));
    }

    @Test
    public void musicSwitchedOnInARoundStartsAPlayerThatNeverRan() throws Exception {
        // Music is switched off before launch, so starting the round does not start the player
        // thread.
        GameApplication.setMusicActive(false);
        MainActivity activity = launch();
        startRound(activity);
        assertFalse(player(activity).isAlive());

        activity.imageButtonSound.performClick();

        // The thread is alive only after the switch, so turning music on starts the player and
        // does not merely resume it.
        assertTrue(player(activity).isAlive());
    }

    @Test
    public void playerPlaysTheLevelsTrackAndEvent4RestartsIt() throws Exception {
        MainActivity activity = launch();
        startRound(activity);
        MODResourcePlayer player = player(activity);
        assertEquals(R.raw.her11, player.getLoadedResource());
        assertTrue(player.isAlive());

        // After a manual pause, event 3 leaves the player paused, while event 4 resumes it on the
        // same track.
        player.PausePlay();
        activity.onPlayerEvent(3);
        assertTrue(player.isPaused());
        activity.onPlayerEvent(4);
        assertFalse(player.isPaused());
        assertEquals(R.raw.her11, player.getLoadedResource());
    }

    @Test
    public void backInARoundShowsTheTitleWithAFreshPlayerAndBackOnTheTitleCloses() throws Exception {
        MainActivity activity = launch();
        startRound(activity);
        MODResourcePlayer old = player(activity);

        activity.onBackPressed();
        // join waits up to one second for the old thread to finish after Back stops it.
        old.join(1000);

        assertEquals(View.VISIBLE, activity.homeRelativeLayout.getVisibility());
        assertFalse(MainGamePanel.startThreadWhenReady);
        assertFalse(old.isAlive());
        assertNotSame(old, player(activity));
        // The replacement player exists but is not started until a round begins.
        assertFalse(player(activity).isAlive());
        assertFalse(activity.isFinishing());

        // Back on the title screen, with no round running, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseResumeStopAndDestroyReachMusicAnalyticsAndBilling() throws Exception {
        // The controller is kept so that pause, resume, stop and destroy can be driven one step at
        // a time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        List<String> hits = EasyTracker.getInstance(activity).hits;
        // The analytics instance records its hits in a list, and the last entry after start-up is
        // the start hit.
        assertEquals("start MainActivity", hits.get(hits.size() - 1));
        startRound(activity);
        MODResourcePlayer player = player(activity);

        controller.pause();
        assertTrue(player.isPaused());
        controller.resume();
        assertFalse(player.isPaused());

        // Tearing the activity down must stop the player thread and clear the billing helper
        // field.
        controller.pause().stop().destroy();
        player.join(1000);
        assertEquals("stop MainActivity", hits.get(hits.size() - 1));
        assertNull(activity.mHelper);
        assertFalse(player.isAlive());
    }

    @Test
    public void resetLeaderboardSignedInPostsToTheGamesApiAndSignedOutSendsNothing() throws Exception {
        MainActivity activity = launch();
        // This first call is made signed out and is expected to log nothing; only the signed-in
        // call below reaches the network.
        activity.resetLeaderBoard();
        activity.beginUserInitiatedSignIn();
        activity.resetLeaderBoard();

        // The reset runs on another thread, so the test polls the RESET tag and then waits a
        // little longer in case a second entry arrives.
        waitUntil(() -> !ShadowLog.getLogsForTag("RESET").isEmpty());
        Thread.sleep(100);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RESET");
        assertEquals(1, logs.size());
        // The run's hosts file points www.googleapis.com at this machine, where nothing listens on 443.
        assertEquals("Failed to reset: Connection to https://www.googleapis.com refused", logs.get(0).msg);
    }
}
