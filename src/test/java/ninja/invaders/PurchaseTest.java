/*
 * Checks the shuriken offer made when a round runs out at the in-app level threshold. A paid
 * purchase of the right SKU adds the offered shurikens and lets the round go on. An unpaid buy or
 * another SKU leaves the offer open. A tap outside the buy button, or Back, declines the offer and
 * ends the round. IabHelper.setPaid is the switch the test flips to mark the SKU as bought.
 */
package ninja.invaders;

import static org.junit.Assert.*;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.peculiargames.andmodplug.PlayerThread;

import org.junit.Test;

public class PurchaseTest extends GameTestBase {

    /**
     * Set by runOutAtTheOfferLevel so that each test inspects the same activity and panel.
     */
    MainActivity activity;
    MainGamePanel panel;

    /** Plays to the in-app level threshold and runs out of shurikens there. */
    BuyInAppDialog runOutAtTheOfferLevel() {
        activity = launch();
        panel = startRound(activity);
        // Being at exactly the threshold level is enough to bring up the offer when the shurikens
        // run out.
        panel.level = GameApplication.getInappPurchasesLevelsUntilPrompt();
        runOut(panel);
        return (BuyInAppDialog) fragment(activity, "BUY");
    }

    @Test
    public void unpaidBuyGrantsNothingAndTheOfferStays() {
        BuyInAppDialog offer = runOutAtTheOfferLevel();
        // The offer text begins with the configured number of extra shurikens, followed by a space
        // and the string resource.
        assertEquals(GameApplication.getInappPurchasesAdditionalsStars() + " " + activity.getString(R.string.buy_inapp2),
                offer.textViewInApp2.getText().toString());

        offer.imageButtonBuy.performClick();
        idle();

        // No shurikens are added and no game is counted, so the round stays waiting on the offer.
        assertEquals(0, panel.shurikensRemaining);
        assertSame(offer, fragment(activity, "BUY"));
        assertEquals(0, GameApplication.getGamesPlayed());
        assertNull(fragment(activity, "SCORE"));
    }

    @Test
    public void paidBuyAddsTheOfferedShurikensAndTheRoundGoesOn() throws Exception {
        // A count of 7 is used so the added shurikens can be told apart from any default value.
        GameApplication.setInappPurchasesAdditionalsStars(7);
        BuyInAppDialog offer = runOutAtTheOfferLevel();
        IabHelper.setPaid(BuyInAppDialog.ADD_STARS_ID);

        offer.imageButtonBuy.performClick();
        idle();

        assertEquals(7, panel.shurikensRemaining);
        assertNull(fragment(activity, "BUY"));
        // The pending end-of-round flag is cleared and the music resumes, so play carries on.
        assertFalse(MainGamePanel.tryToEndRound);
        assertFalse(((PlayerThread) field(activity, "resplayer")).isPaused());
        assertEquals(0, GameApplication.getGamesPlayed());
    }

    @Test
    public void anotherSkuGrantsNothing() {
        BuyInAppDialog offer = runOutAtTheOfferLevel();

        // The purchase listener is called directly with a successful result for an SKU other than
        // the offer's.
        offer.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK), new Purchase("other"));
        idle();

        assertEquals(0, panel.shurikensRemaining);
        assertSame(offer, fragment(activity, "BUY"));
    }

    @Test
    public void tapOutsideBuyDeclinesAndEndsTheRound() {
        BuyInAppDialog offer = runOutAtTheOfferLevel();

        // A click on layoutContent, the area around the buy button, counts as declining the offer.
        offer.layoutContent.performClick();
        idle();

        assertNull(fragment(activity, "BUY"));
        assertNotNull(fragment(activity, "SCORE"));
        assertEquals(1, GameApplication.getGamesPlayed());
    }

    @Test
    public void backDeclinesAndEndsTheRound() {
        BuyInAppDialog offer = runOutAtTheOfferLevel();

        offer.getDialog().cancel();
        idle();

        assertNotNull(fragment(activity, "SCORE"));
        assertEquals(1, GameApplication.getGamesPlayed());
    }
}
