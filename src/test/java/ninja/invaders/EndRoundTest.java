/*
 * Checks what ending a round does: the saved totals and bests, the paused music and game-over
 * sound, the score dialog, leaderboard and achievement submission, and how often an interstitial
 * ad is made. Rounds are started through GameTestBase and ended in one of two ways: the panel runs
 * out of shurikens and is updated, or the test calls the activity's end-round and check methods
 * directly. Unlocked achievements and leaderboard scores are read back from the sets and map that
 * the API client records.
 */
package ninja.invaders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.peculiargames.andmodplug.PlayerThread;

import java.util.Set;

import org.junit.Test;

public class EndRoundTest extends GameTestBase {

    @Test
    public void roundEndsOnceWithGameOverAndTheScoreScreen() throws Exception {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);
        // The score is set before the round ends so that the dialog and the stored best can be
        // checked against this exact value.
        panel.score = 1234;

        runOut(panel);
        // runOut's own update leaves the round open, and this following update is the one expected
        // to end it.
        panel.update();

        assertEquals(1, GameApplication.getGamesPlayed());
        assertEquals(1234, GameApplication.getBestScore());
        assertEquals(1, GameApplication.getBestLevel());
        assertTrue(((PlayerThread) field(activity, "resplayer")).isPaused());
        assertTrue(shadowOf((SoundPool) field(activity, "soundPool")).wasResourcePlayed(R.raw.game_over));
        ScoreDialog score = (ScoreDialog) fragment(activity, "SCORE");
        // The dialog formats 1234 with a grouping separator, so the text expected is 1,234.
        assertEquals("1,234", score.textViewScore.getText().toString());
        assertEquals("1", score.textViewLevel.getText().toString());
        assertEquals("1,234", score.textViewBestScore.getText().toString());
        assertNull(fragment(activity, "BUY"));
    }

    @Test
    public void bestsChangeOnlyWhenBeatenAndANewBestGoesToTheLeaderboard() {
        // Raising the offer threshold to 100 keeps the purchase offer away while rounds end at
        // levels 2 to 4.
        GameApplication.setInappPurchasesLevelsUntilPrompt(100);
        MainActivity activity = launch();
        startRound(activity);
        // Signing in first lets the new best reach the client's leaderboard record.
        activity.beginUserInitiatedSignIn();
        String leaderboard = activity.getString(R.string.leaderboard_main);

        // Each best is kept separately: 900 beats 500 for score, while level 4 stays above 2, so
        // the two bests come from different rounds.
        activity.tryToEndRound(500, 4);
        activity.tryToEndRound(900, 2);
        assertEquals(900, GameApplication.getBestScore());
        assertEquals(4, GameApplication.getBestLevel());
        assertEquals(Long.valueOf(900), activity.getApiClient().leaderboardScores.get(leaderboard));
        // A lower score leaves the best at 900 but still counts as a game played, which makes
        // three.
        activity.tryToEndRound(300, 3);
        assertEquals(900, GameApplication.getBestScore());
        assertEquals(3, GameApplication.getGamesPlayed());
    }

    @Test
    public void interstitialEveryNthRoundPastTheThreshold() {
        // With one use before the threshold and a frequency of two, the first ended round makes no
        // ad, the second makes one, the third keeps it and the fourth replaces it.
        GameApplication.setInterstitialsBannerUsesBeforePrompt(1);
        GameApplication.setInterstitialsBannerFrequency(2);
        MainActivity activity = launch();
        startRound(activity);

        activity.endRound();
        // idle runs whatever the end of the round posted to the main looper before the static ad
        // is checked.
        idle();
        assertNull(MainActivity.interstitial);
        activity.endRound();
        idle();
        InterstitialAd second = MainActivity.interstitial;
        assertNotNull(second);
        activity.endRound();
        idle();
        // assertSame shows that a round without an ad leaves the static field as it was instead of
        // clearing it.
        assertSame(second, MainActivity.interstitial);
        activity.endRound();
        idle();
        assertNotSame(second, MainActivity.interstitial);
    }

    @Test
    public void achievementsInPlayUnlockFromTheRoundsScore() {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);
        activity.beginUserInitiatedSignIn();
        // 995 plus the first ninja's points, which are at least 10 going by killsOf's index,
        // crosses 1000 during play.
        panel.score = 995;

        // The unlock happens inside the panel's update, not through a direct call to a check
        // method.
        throwAt(panel, panel.mNinjaArray.get(0));

        assertTrue(activity.getApiClient().unlockedAchievements.contains(activity.getString(R.string.achievement_score_1000)));
    }

    @Test
    public void achievementsUnlockAtTheirThresholdsOncePerActivityAndOnlyWhenSignedIn() {
        MainActivity activity = launch();
        MainGamePanel panel = startRound(activity);
        GoogleApiClient client = activity.getApiClient();
        Set<String> unlocked = client.unlockedAchievements;
        // While signed out, values far past every threshold still unlock nothing.
        panel.score = 100000;
        activity.checkComboAchievements(100);
        activity.checkLevelAchievements(100);
        activity.checkScoreAchievements();
        assertTrue(unlocked.isEmpty());

        activity.beginUserInitiatedSignIn();
        // Each value sits one below its threshold: score 999, combo 4, level 9.
        panel.score = 999;
        activity.checkComboAchievements(4);
        activity.checkLevelAchievements(9);
        activity.checkScoreAchievements();
        assertTrue(unlocked.isEmpty());

        // Each value is now exactly at its threshold, which is enough to unlock.
        panel.score = 1000;
        activity.checkComboAchievements(5);
        activity.checkLevelAchievements(10);
        activity.checkScoreAchievements();
        // The kill and game counters are written straight into default preferences: 500 black
        // kills reaches its achievement and 499 violet kills does not, so only the black one is
        // expected.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("black_killed", 500).putLong("violet_killed", 499).putLong("games_played", 10).commit();
        activity.checkNinjasKilledAchievements();
        activity.checkGamesAchievements();
        // The expected list follows the order of the check calls, so the client's set has to keep
        // insertion order.
        assertEquals(java.util.Arrays.asList(activity.getString(R.string.achievement_combo_5),
                activity.getString(R.string.achievement_level_10), activity.getString(R.string.achievement_score_1000),
                activity.getString(R.string.achievement_black_killed_500), activity.getString(R.string.achievement_games_10)),
                new java.util.ArrayList<String>(unlocked));

        // After the client's record is cleared, repeating the checks while every condition still
        // holds sends nothing, so each achievement goes out once per activity.
        unlocked.clear();
        activity.checkComboAchievements(5);
        activity.checkLevelAchievements(10);
        activity.checkScoreAchievements();
        activity.checkNinjasKilledAchievements();
        assertTrue(unlocked.isEmpty());
    }
}
