/*
 * Sets up the process-wide services when the app starts and then acts as a static store of
 * settings and statistics backed by the default SharedPreferences. onCreate initializes Parse
 * push, subscribes to a channel for the device language, and tags the installation on a background
 * task. It also sets the AppsFlyer key, opens the preferences and loads the shared game font. The
 * static getters and setters then read or write counters, review and ad thresholds, purchase
 * settings and the rate-dialog state. Each setter commits at once. Day counting for the review
 * prompts is handled by daysBetween.
 */
package ninja.invaders;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GameApplication extends Application {

    /**
     * Loaded once in onCreate and stays null until then; dialogs apply it to their text views.
     */
    public static Typeface customNormalFont;

    /**
     * Score, level, games-played and kill counters are stored as longs and must always be read
     * with getLong, because a getter of a different type on the same key throws
     * ClassCastException.
     */
    private static final String BEST_SCORE = "best_score";
    private static final String BEST_LEVEL = "best_level";
    private static final String GAMES_PLAYED = "games_played";
    private static final String NINJAS_BLACK_KILLED = "black_killed";
    private static final String NINJAS_YELLOW_KILLED = "yellow_killed";
    private static final String NINJAS_BLUE_KILLED = "blue_killed";
    private static final String NINJAS_RED_KILLED = "red_killed";
    private static final String NINJAS_VIOLET_KILLED = "violet_killed";

    private static final String MUSIC_ACTIVE = "music_active";

    public static boolean showRateDialogOnStart;

    /**
     * Keys for tunable thresholds; each getter below supplies a default when the key has never
     * been written.
     */
    public static String REVIEW_DAYS_UNTIL_PROMPT = "review_days_until_prompt";
    public static String REVIEW_USES_UNTIL_PROMPT = "review_uses_until_prompt";
    public static String REVIEW_DAYS_BEFORE_REMINDING = "review_days_before_reminding";
    public static String INTERSTITIALS_BANNER_USES_UNTIL_PROMPT = "interstitials_banner_uses_until_prompt";
    public static String INTERSTITIALS_BANNER_FREQUENCY = "interstitials_banner_frequency";
    public static String INAPP_PURCHASES_LEVELS_UNTIL_PROMPT = "inapp_purchases_levels_until_prompt";
    public static String INAPP_PURCHASES_ADDITIONALS_STARS = "inapp_purchases_additionals_stars";
    public static String APP_VOTED = "app_voted";
    public static String RATE_DIALOG_SHOWN = "vote_dialog_shown";
    public static String RATE_DIALOG_SHOWN_DATE = "vote_dialog_shown_date";
    /**
     * Stored as an int, unlike the long counters above.
     */
    public static String TIMES_EXECUTED = "times_executed";
    public static final String AD_MOB_ID_INTERSTITIALS = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private static final String parseKey = "YOUR_PARSE_CLIENT_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for getContext(), which returns null before this line runs.
        mContext = this;

        Parse.initialize(this, parseAppId, parseKey);
        PushService.setDefaultPushCallback(this, MainActivity.class);
        // The channel name is built from the language code, for example "ch_en" on an English
        // device.
        PushService.subscribe(this, "ch_" + Locale.getDefault().getLanguage(), MainActivity.class);
        // Moves the installation tagging off the main thread.
        new InstallationParseAsyncTask().execute();

        //AppFlyer installation
        AppsFlyerLib.setAppsFlyerKey(APPFLYER_DEV_KEY);

        // Every static accessor below dereferences pref or editorPreferences, so they can only be
        // used once this has run. The platform runs Application.onCreate before any activity
        // starts.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editorPreferences = pref.edit();

        customNormalFont = Typeface.createFromAsset(getAssets(), "fonts/ninja_font.ttf");
    }

    public static Context getContext() {
        return mContext;
    }
    private class InstallationParseAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Writes device language, model and Android release onto the current installation.
            // saveInBackground returns before the save completes.
            ParseInstallation installationObject = ParseInstallation.getCurrentInstallation();
            installationObject.put("deviceLanguage", Locale.getDefault().getLanguage());
            installationObject.put("deviceModel", Auxiliar.getDeviceName());
            installationObject.put("androidVersion", Build.VERSION.RELEASE);
            installationObject.saveInBackground();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    private static final String parseAppId = "YOUR_PARSE_APP_ID";
    public static final String APPFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static Context mContext;

    private static SharedPreferences pref;
    /**
     * A single shared editor. Each setter puts its value and calls commit(), which writes
     * synchronously; the boolean result is ignored.
     */
    private static SharedPreferences.Editor editorPreferences;

    public static void setReviewDaysUntilPrompt(int reviewDaysUntilPrompt) {
        editorPreferences.putInt(REVIEW_DAYS_UNTIL_PROMPT, reviewDaysUntilPrompt);
        editorPreferences.commit();
    }

    public static int getReviewDaysUntilPrompt() {
        // Default of 7 days when the value was never set.
        return pref.getInt(REVIEW_DAYS_UNTIL_PROMPT, 7);
    }

    public static void setReviewUsesUntilPrompt(int reviewUsesUntilPrompt) {
        editorPreferences.putInt(REVIEW_USES_UNTIL_PROMPT, reviewUsesUntilPrompt);
        editorPreferences.commit();
    }

    public static int getReviewUsesUntilPrompt() {
        return pref.getInt(REVIEW_USES_UNTIL_PROMPT, 30);
    }

    public static void setReviewDaysBeforeReminding(int reviewDaysBeforeReminding) {
        editorPreferences.putInt(REVIEW_DAYS_BEFORE_REMINDING, reviewDaysBeforeReminding);
        editorPreferences.commit();
    }

    public static int getReviewDaysBeforeReminding() {
        return pref.getInt(REVIEW_DAYS_BEFORE_REMINDING, 2);
    }

    public static void setInterstitialsBannerUsesBeforePrompt(int interstitialsBannerUsesBeforePrompt) {
        editorPreferences.putInt(INTERSTITIALS_BANNER_USES_UNTIL_PROMPT, interstitialsBannerUsesBeforePrompt);
        editorPreferences.commit();
    }

    public static int getInterstitialsBannerUsesBeforePrompt() {
        return pref.getInt(INTERSTITIALS_BANNER_USES_UNTIL_PROMPT, 10);
    }

    public static void setInterstitialsBannerFrequency(int interstitialsBannerFrequency) {
        editorPreferences.putInt(INTERSTITIALS_BANNER_FREQUENCY, interstitialsBannerFrequency);
        editorPreferences.commit();
    }

    public static int getInterstitialsBannerFrequency() {
        return pref.getInt(INTERSTITIALS_BANNER_FREQUENCY, 5);
    }

    public static void setInappPurchasesLevelsUntilPrompt(int inappPurchasesLevelsUntilPrompt) {
        editorPreferences.putInt(INAPP_PURCHASES_LEVELS_UNTIL_PROMPT, inappPurchasesLevelsUntilPrompt);
        editorPreferences.commit();
    }

    public static int getInappPurchasesLevelsUntilPrompt() {
        return pref.getInt(INAPP_PURCHASES_LEVELS_UNTIL_PROMPT, 2);
    }

    public static void setInappPurchasesAdditionalsStars(int inappPurchasesAdditionalsStars) {
        editorPreferences.putInt(INAPP_PURCHASES_ADDITIONALS_STARS, inappPurchasesAdditionalsStars);
        editorPreferences.commit();
    }

    public static int getInappPurchasesAdditionalsStars() {
        // Defaults to 10. The purchase dialog both displays this count and adds it to the
        // remaining shurikens.
        return pref.getInt(INAPP_PURCHASES_ADDITIONALS_STARS, 10);
    }

    public static void setMusicActive(boolean musicActive) {
        editorPreferences.putBoolean(MUSIC_ACTIVE, musicActive);
        editorPreferences.commit();
    }

    public static Boolean getMusicActive() {
        // Music is on until the player turns it off.
        return pref.getBoolean(MUSIC_ACTIVE, true);
    }

    public static void incGamesPlayed(){
        // Reads the stored count and writes it back plus one. With no stored value the count
        // starts from 0, so the first call stores 1.
        editorPreferences.putLong(GAMES_PLAYED, getGamesPlayed() + 1);
        editorPreferences.commit();
    }

    public static long getGamesPlayed(){
        return pref.getLong(GAMES_PLAYED, 0);
    }


    public static void setBestScore(long score){
        editorPreferences.putLong(BEST_SCORE, score);
        editorPreferences.commit();
    }

    public static long getBestScore(){
        return pref.getLong(BEST_SCORE, 0);
    }

    public static void setBestLevel(long level){
        editorPreferences.putLong(BEST_LEVEL, level);
        editorPreferences.commit();
    }

    public static long getBestLevel(){
        return pref.getLong(BEST_LEVEL, 0);
    }

    // Ninjas killed section
    public static void incBlackKilled(){
        editorPreferences.putLong(NINJAS_BLACK_KILLED, getBlackKilled() + 1);
        editorPreferences.commit();
    }

    public static long getBlackKilled(){
        return pref.getLong(NINJAS_BLACK_KILLED, 0);
    }

    public static void incYellowKilled(){
        editorPreferences.putLong(NINJAS_YELLOW_KILLED, getYellowKilled() + 1);
        editorPreferences.commit();
    }

    public static long getYellowKilled(){
        return pref.getLong(NINJAS_YELLOW_KILLED, 0);
    }

    public static void incBlueKilled(){
        editorPreferences.putLong(NINJAS_BLUE_KILLED, getBlueKilled() + 1);
        editorPreferences.commit();
    }

    public static long getBlueKilled(){
        return pref.getLong(NINJAS_BLUE_KILLED, 0);
    }

    public static void incRedKilled(){
        editorPreferences.putLong(NINJAS_RED_KILLED, getRedKilled() + 1);
        editorPreferences.commit();
    }

    public static long getRedKilled(){
        return pref.getLong(NINJAS_RED_KILLED, 0);
    }

    public static void incVioletKilled(){
        editorPreferences.putLong(NINJAS_VIOLET_KILLED, getVioletKilled() + 1);
        editorPreferences.commit();
    }

    public static long getVioletKilled(){
        return pref.getLong(NINJAS_VIOLET_KILLED, 0);
    }

    public static void increaseTimesExecuted() {
        int counter = pref.getInt(TIMES_EXECUTED, 0);
        // The pre-increment stores the new value; with no stored value the first call writes 1.
        editorPreferences.putInt(TIMES_EXECUTED, ++counter);
        editorPreferences.commit();
    }

    public static int getTimesExecuted() {
        return pref.getInt(TIMES_EXECUTED, 0);
    }

    public static void setRateDialogShown() {
        editorPreferences.putBoolean(RATE_DIALOG_SHOWN, true);
        // The flag and the current time in milliseconds are written in one commit, so they change
        // together.
        editorPreferences.putLong(RATE_DIALOG_SHOWN_DATE, new Date().getTime());
        editorPreferences.commit();
    }

    public static Date getRateDialogShownDate() {
        // If the dialog was never shown, this returns the epoch date for 0 ms.
        return new Date(pref.getLong(RATE_DIALOG_SHOWN_DATE, 0));
    }

    public static boolean wasRateDialogShown() {
        return pref.getBoolean(RATE_DIALOG_SHOWN, false);
    }

    public static void setAppVoted() {
        editorPreferences.putBoolean(APP_VOTED, true);
        editorPreferences.commit();
    }

    public static boolean wasAppVoted() {
        return pref.getBoolean(APP_VOTED, false);
    }


    /**
     * Clears the time of day in the default time zone, so two moments on the same calendar day
     * become equal.
     */
    private static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second
        return cal;                                  // return the date part
    }

    /**
     * Counts calendar days between the two dates. For example, Monday 10:00 to Wednesday 09:00
     * becomes Monday midnight to Wednesday midnight, which gives 2.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        // Steps the start forward one day per iteration. It returns 0 when the start is on or
        // after the end.
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }
}
