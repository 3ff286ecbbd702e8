/*
 * Offers the player a consumable purchase of extra shurikens and then either resumes or ends the
 * current round. The buy button starts the purchase flow through the activity's shared IabHelper.
 * A successful purchase of the add_stars SKU is consumed at once, and the shurikens are added and
 * the round resumed only after that consume succeeds. Tapping the content area or cancelling the
 * dialog ends the round instead. Every callback casts getActivity() to MainActivity, so the dialog
 * must be shown from that activity.
 */
package ninja.invaders;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

public class BuyInAppDialog extends DialogFragment {
    /**
     * The same SKU is passed to launchPurchaseFlow and checked in the purchase callback, so the
     * two must match or a finished purchase is ignored.
     */
    public static final String ADD_STARS_ID = "add_stars";

    /**
     * Tags the activity result produced by this purchase flow.
     */
    private static final int ADD_STARS_ID_REQUEST_CODE = 102;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

    TextView textViewInApp1;
    TextView textViewInApp2;
    ImageButton imageButtonBuy;

    LinearLayout layoutContent;

    /**
     * Modal spinner shown from the end of the purchase until the consume callback arrives.
     */
    private ProgressDialog progressBarModal;

    public static BuyInAppDialog newInstance() {
        return new BuyInAppDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScoreDialog);
        setCancelable(true);

        progressBarModal = new ProgressDialog(getActivity());
        // Not cancelable, so the player cannot hide the spinner while a consume is pending; only
        // the consume callback dismisses it.
        progressBarModal.setCancelable(false);
        progressBarModal.setIndeterminate(true);
        progressBarModal.setMessage(getString(R.string.buy_loading));

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // The failure check comes first, so the purchase's SKU is read only for a
                // successful result; a purchase of any other SKU is dropped without being
                // consumed.
                if (result.isFailure() || !purchase.getSku().equals(ADD_STARS_ID)) {
                    return;
                }
                // consume the purchase so it can be bought again
                progressBarModal.show();
                ((MainActivity)getActivity()).mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        };

        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                // Dismisses only when the spinner is actually showing.
                if (null != progressBarModal && progressBarModal.isShowing()) {
                    progressBarModal.dismiss();
                }


                // Only a successful consume grants the offered shurikens, restarts music and clears
                // MainGamePanel.tryToEndRound so the round carries on. On failure nothing is
                // granted and the dialog stays open.
                if (result.isSuccess()) {
                    ((MainActivity) getActivity()).mMainGamePanel.shurikensRemaining += GameApplication.getInappPurchasesAdditionalsStars();
                    ((MainActivity) getActivity()).musicCanStart = true;
                    ((MainActivity) getActivity()).tryToStartMusic();
                    MainGamePanel.tryToEndRound = false;
                    // dismiss() does not fire onCancel, so on this path the round is resumed and
                    // endRound is not called.
                    BuyInAppDialog.this.dismiss();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.buy_in_app_dialog, container, false);

        layoutContent = (LinearLayout) dialogView.findViewById(R.id.layoutContent);
        textViewInApp1 = (TextView) dialogView.findViewById(R.id.textViewInApp1);
        textViewInApp2 = (TextView) dialogView.findViewById(R.id.textViewInApp2);
        // With the default of 10 stars this reads "10 " followed by the buy_inapp2 text.
        textViewInApp2.setText(GameApplication.getInappPurchasesAdditionalsStars() + " " + getString(R.string.buy_inapp2));
        imageButtonBuy = (ImageButton) dialogView.findViewById(R.id.imageButtonBuy);
        textViewInApp1.setTypeface(GameApplication.customNormalFont);
        textViewInApp2.setTypeface(GameApplication.customNormalFont);

        layoutContent.setClickable(true);
        // A tap on the content outside the buy button counts as declining. Because dismiss() skips
        // onCancel, endRound has to be called explicitly here.
        layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyInAppDialog.this.dismiss();
                ((MainActivity) getActivity()).endRound();
            }
        });

        imageButtonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).mHelper.launchPurchaseFlow(
                        getActivity(),
                        ADD_STARS_ID,
                        ADD_STARS_ID_REQUEST_CODE,
                        mPurchaseFinishedListener,
                        "CONSUMABLE");
            }
        });

        return dialogView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        ((MainActivity) getActivity()).endRound();
    }
}
