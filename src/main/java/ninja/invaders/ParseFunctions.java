/*
 * Reads remote settings from the first object of the Parse "config" class into GameApplication,
 * then decides whether the rate dialog should appear on start. getFirst runs the query
 * synchronously on the calling thread, and any ParseException goes to the caller before any value
 * is set.
 */
package ninja.invaders;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

public class ParseFunctions {
	public static int interstitials_banner_frequency;
	public static int review_days_until_prompt;
	public static int review_uses_until_prompt;
	public static int review_days_before_reminding;
	
	public static void loadConfigVariables() throws ParseException {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("config");
        ParseObject config = query.getFirst();
        
        GameApplication.setReviewDaysUntilPrompt(config.getInt(GameApplication.REVIEW_DAYS_UNTIL_PROMPT));
        GameApplication.setReviewUsesUntilPrompt(config.getInt(GameApplication.REVIEW_USES_UNTIL_PROMPT));
        GameApplication.setReviewDaysBeforeReminding(config.getInt(GameApplication.REVIEW_DAYS_BEFORE_REMINDING));
        GameApplication.setInterstitialsBannerUsesBeforePrompt(config.getInt(GameApplication.INTERSTITIALS_BANNER_USES_UNTIL_PROMPT));
        GameApplication.setInterstitialsBannerFrequency(config.getInt(GameApplication.INTERSTITIALS_BANNER_FREQUENCY));
        GameApplication.setInappPurchasesLevelsUntilPrompt(config.getInt(GameApplication.INAPP_PURCHASES_LEVELS_UNTIL_PROMPT));
        GameApplication.setInappPurchasesAdditionalsStars(config.getInt(GameApplication.INAPP_PURCHASES_ADDITIONALS_STARS));

        // The flag is cleared first, so it ends up true only if one of the checks below passes
        // during this call.
        GameApplication.showRateDialogOnStart = false;

        // Rating prompts are considered only if the app was not voted for and has been launched at
        // least the configured number of times.
        if ((!GameApplication.wasAppVoted()) && GameApplication.getTimesExecuted() >= GameApplication.getReviewUsesUntilPrompt()) {
			
	        Date installDate = ParseInstallation.getCurrentInstallation().getCreatedAt();
	        Date today = new Date();
	        
	        // First prompt: the dialog was never shown and at least the configured number of days
	        // has passed since the installation was created.
	        if ((!GameApplication.wasRateDialogShown())
	        		&& GameApplication.getReviewDaysUntilPrompt() <= GameApplication.daysBetween(installDate, today)) { 
	        	
	        	GameApplication.showRateDialogOnStart = true;
	        }
			
			// Reminder: the dialog was shown before and enough days have passed since it was
			// shown. For example, with a setting of 3, a dialog shown 4 days ago sets the flag.
			if (GameApplication.wasRateDialogShown()) {
				Date dateReminder = GameApplication.getRateDialogShownDate();

	        	if (GameApplication.getReviewDaysBeforeReminding() <= GameApplication.daysBetween(dateReminder, today))
	        		GameApplication.showRateDialogOnStart = true;
			}
		}
	}
}
