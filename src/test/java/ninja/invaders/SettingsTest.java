package ninja.invaders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SettingsTest extends GameTestBase {

    /**
     * Only the three review numbers change between tests; the interstitial and in-app numbers stay
     * at 4, 3, 6 and 7, so every key can be checked after a load.
     */
    static void saveConfig(int daysUntilPrompt, int usesUntilPrompt, int daysBeforeReminding) {
        ParseObject config = new ParseObject("config");
        config.put(GameApplication.REVIEW_DAYS_UNTIL_PROMPT, daysUntilPrompt);
        config.put(GameApplication.REVIEW_USES_UNTIL_PROMPT, usesUntilPrompt);
        config.put(GameApplication.REVIEW_DAYS_BEFORE_REMINDING, daysBeforeReminding);
        config.put(GameApplication.INTERSTITIALS_BANNER_USES_UNTIL_PROMPT, 4);
        config.put(GameApplication.INTERSTITIALS_BANNER_FREQUENCY, 3);
        config.put(GameApplication.INAPP_PURCHASES_LEVELS_UNTIL_PROMPT, 6);
        config.put(GameApplication.INAPP_PURCHASES_ADDITIONALS_STARS, 7);
        config.saveInBackground();
    }

    /**
     * Steps back whole calendar days and keeps the clock time, so 3 gives this time three days
     * earlier.
     */
    static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    @Test
    public void remoteSettingsAreStoredAtStart() {
        saveConfig(5, 9, 2);
        launch();

        assertEquals(5, GameApplication.getReviewDaysUntilPrompt());
        assertEquals(9, GameApplication.getReviewUsesUntilPrompt());
        assertEquals(2, GameApplication.getReviewDaysBeforeReminding());
        assertEquals(4, GameApplication.getInterstitialsBannerUsesBeforePrompt());
        assertEquals(3, GameApplication.getInterstitialsBannerFrequency());
        assertEquals(6, GameApplication.getInappPurchasesLevelsUntilPrompt());
        assertEquals(7, GameApplication.getInappPurchasesAdditionalsStars());
        // The installation is created at this start, so 0 days is below the 5 required and no
        // prompt is due.
        assertFalse(GameApplication.showRateDialogOnStart);
    }

    @Test
    public void withoutAConfigObjectTheStoredSettingsStayAndTheAppGoesOn() {
        // No config is saved in this test, so the config lookup finds nothing and this value must
        // come through unchanged.
        GameApplication.setInterstitialsBannerFrequency(8);
        MainActivity activity = launch();

        assertEquals(8, GameApplication.getInterstitialsBannerFrequency());
        assertEquals(View.VISIBLE, activity.homeRelativeLayout.getVisibility());
        assertNull(fragment(activity, "RATE_DIALOG"));
    }

    @Test
    public void duePromptRateMarksVotedAndOpensTheStorePage() {
        // 0 days and 0 starts make the prompt due on the very first start.
        saveConfig(0, 0, 2);
        MainActivity activity = launch();
        RateDialog dialog = (RateDialog) fragment(activity, "RATE_DIALOG");
        assertTrue(GameApplication.wasRateDialogShown());

        dialog.getView().findViewById(R.id.buttonRate).performClick();
        idle();

        assertTrue(GameApplication.wasAppVoted());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=ninja.invaders"), store.getData());
        assertNull(fragment(activity, "RATE_DIALOG"));
    }

    @Test
    public void laterClosesThePromptAndTheReminderCountsFromThen() {
        saveConfig(0, 0, 2);
        MainActivity activity = launch();
        RateDialog dialog = (RateDialog) fragment(activity, "RATE_DIALOG");

        dialog.getView().findViewById(R.id.buttonLater).performClick();
        idle();

        assertNull(fragment(activity, "RATE_DIALOG"));
        assertFalse(GameApplication.wasAppVoted());
        // A difference of 0 days means Later stamped the shown date with now, so the 2-day
        // reminder counts from this moment.
        assertEquals(0, GameApplication.daysBetween(GameApplication.getRateDialogShownDate(), new Date()));
    }

    @Test
    public void promptRulesCountDaysSinceInstallationAndSinceLastShown() throws Exception {
        saveConfig(3, 0, 2);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // createdAt is private, so reflection back-dates the installation instead of waiting real
        // days.
        java.lang.reflect.Field createdAt = ParseObject.class.getDeclaredField("createdAt");
        createdAt.setAccessible(true);

        // 2 days is below the 3 required, while 3 days reaches it, so the rule is met at 3 or
        // more.
        createdAt.set(installation, daysAgo(2));
        ParseFunctions.loadConfigVariables();
        assertFalse(GameApplication.showRateDialogOnStart);
        createdAt.set(installation, daysAgo(3));
        ParseFunctions.loadConfigVariables();
        assertTrue(GameApplication.showRateDialogOnStart);

        // Once the prompt has been shown, the reminder rule uses the stored shown date: 1 day ago
        // is below 2, and 2 days ago reaches it.
        GameApplication.setRateDialogShown();
        PreferenceManager.getDefaultSharedPreferences(GameApplication.getContext()).edit()
                .putLong(GameApplication.RATE_DIALOG_SHOWN_DATE, daysAgo(1).getTime()).commit();
        ParseFunctions.loadConfigVariables();
        assertFalse(GameApplication.showRateDialogOnStart);
        PreferenceManager.getDefaultSharedPreferences(GameApplication.getContext()).edit()
                .putLong(GameApplication.RATE_DIALOG_SHOWN_DATE, daysAgo(2).getTime()).commit();
        ParseFunctions.loadConfigVariables();
        assertTrue(GameApplication.showRateDialogOnStart);

        // A vote turns the prompt off even though both day rules are met.
        GameApplication.setAppVoted();
        ParseFunctions.loadConfigVariables();
        assertFalse(GameApplication.showRateDialogOnStart);
    }

    @Test
    public void promptWaitsForEnoughStarts() throws Exception {
        saveConfig(0, 1, 0);
        ParseFunctions.loadConfigVariables();
        // Without a launch no start has been counted, which is below the 1 required; one increase
        // reaches it.
        assertFalse(GameApplication.showRateDialogOnStart);
        GameApplication.increaseTimesExecuted();
        ParseFunctions.loadConfigVariables();
        assertTrue(GameApplication.showRateDialogOnStart);
    }

    @Test
    public void daysBetweenCountsCalendarDaysForwardOnly() {
        // These times are two hours apart but on different dates, so daysBetween gives 1;
        // reversed, it gives 0, not -1.
        Date lateEvening = new GregorianCalendar(2026, Calendar.MARCH, 1, 23, 0).getTime();
        Date nextMorning = new GregorianCalendar(2026, Calendar.MARCH, 2, 1, 0).getTime();
        assertEquals(1, GameApplication.daysBetween(lateEvening, nextMorning));
        assertEquals(0, GameApplication.daysBetween(nextMorning, lateEvening));
    }
}
