/*
 * Checks the score dialog shown after a round and the screens reached from it and from the title:
 * the ranking choices, restart, Back, sharing to Twitter, leaderboard submission, and the toast
 * that blocks Start while another screen is opening. endRound plays a round to 42 points and runs
 * out of shurikens. choose presses a button on the latest AlertDialog, which is how the ranking
 * chooser is answered.
 */
package ninja.invaders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScoreScreenTest extends GameTestBase {

    MainActivity activity;
    MainGamePanel panel;

    /**
     * Stores the activity and panel for the test and returns the SCORE fragment shown once the
     * round has ended.
     */
    ScoreDialog endRound() {
        activity = launch();
        panel = startRound(activity);
        panel.score = 42;
        runOut(panel);
        return (ScoreDialog) fragment(activity, "SCORE");
    }

    static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // idle runs the posted work so the effect of the choice can be seen.
        idle();
    }

    @Test
    public void rankingOpensAchievementsAndRestartStartsANewRound() {
        ScoreDialog score = endRound();

        score.imageButtonRanking.performClick();
        // The negative button of the ranking chooser opens the achievements screen; the positive
        // one, used in a later test, opens the leaderboard.
        choose(DialogInterface.BUTTON_NEGATIVE);
        Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.getAction());

        // Start on the score dialog closes it and resets the round to its first-level values.
        score.imageButtonStart.performClick();
        idle();
        assertNull(fragment(activity, "SCORE"));
        assertEquals(1, panel.level);
        assertEquals(0, panel.score);
        assertEquals(2, panel.shurikensRemaining);
        assertEquals(1, panel.mNinjaArray.size());
    }

    @Test
    public void backOnTheScoreScreenReturnsToTheTitle() {
        ScoreDialog score = endRound();

        score.getDialog().cancel();
        idle();

        assertEquals(View.VISIBLE, activity.homeRelativeLayout.getVisibility());
    }

    @Test
    public void shareSavesASnapshotAndSendsTheResultsToTwitter() throws Exception {
        ScoreDialog score = endRound();
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        // Registers an app from the Twitter package that handles image/jpeg sends, so the share
        // can find a target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);

        score.imageButtonTwitter.performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", share.getPackage());
        // The text joins the score, the level, the share phrase and the download link with single
        // spaces.
        assertEquals("Score 42, Level 1 " + activity.getString(R.string.social_share) + " " + activity.getString(R.string.app_download_link),
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached snapshot is read back from the stream URI's file path and has to decode as
        // a bitmap.
        byte[] png = java.nio.file.Files.readAllBytes(new java.io.File(image.getPath()).toPath());
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    public void shareWithoutTwitterSaysSo() {
        ScoreDialog score = endRound();

        // No Twitter app is registered here, so nothing is started and a toast explains why.
        score.imageButtonTwitter.performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.twitter_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingOnTheTitleSignsInSubmitsTheBestAndOpensTheLeaderboard() {
        // The best score is stored before launch, so the ranking button submits 777.
        GameApplication.setBestScore(777);
        activity = launch();

        activity.imageButtonRanking.performClick();
        // The positive choice signs in, submits the best score and opens the leaderboard with
        // INTENT_RANKING as the request code.
        choose(DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isSignedIn());
        assertEquals(Long.valueOf(777), activity.getApiClient().leaderboardScores.get(activity.getString(R.string.leaderboard_main)));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, opened.intent.getAction());
        assertEquals(MainActivity.INTENT_RANKING, opened.requestCode);
    }

    @Test
    public void whileAScreenOpensStartShowsAToastUntilItsResultClearsIt() {
        activity = launch();
        giveSurface(activity.mMainGamePanel);
        activity.mMainGamePanel.hasActiveHolder = false;
        // Signing in lets tryToShowAchievements start the achievements screen, whose result is
        // still pending.
        activity.beginUserInitiatedSignIn();
        activity.tryToShowAchievements();
        Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;

        activity.imageButtonStart.performClick();
        assertEquals(activity.getString(R.string.achievements_opening), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.homeRelativeLayout.getVisibility());

        // Delivering the pending result clears the blocked state, so the next Start begins a
        // round.
        shadowOf(activity).receiveResult(achievements, Activity.RESULT_OK, null);
        activity.imageButtonStart.performClick();
        assertEquals(View.GONE, activity.homeRelativeLayout.getVisibility());
    }
}
