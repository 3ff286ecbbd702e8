/*
 * Shows a title-less rating prompt. Creating the fragment records that the prompt was shown. Rate
 * records the vote, opens the store page for this package and dismisses the prompt. Later only
 * dismisses it.
 */
package ninja.invaders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Asks the player to rate the app. Showing it records the date, from which the reminder counts.
 */
public class RateDialog extends DialogFragment{
	
	public static RateDialog newInstance() {
		return new RateDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // setStyle is called in onCreate, before onCreateView builds the dialog, so the
	    // ScoreDialog style and the missing title apply to this prompt.
	    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScoreDialog);
	    // onCreate runs again when the fragment is re-created, so this record is made on each
	    // creation and not only on the first display.
	    GameApplication.setRateDialogShown();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View dialogView=inflater.inflate(R.layout.rate_dialog, container, false);
		
		((Button)dialogView.findViewById(R.id.buttonRate)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The vote is stored before startActivity hands control to the store page.
				GameApplication.setAppVoted();
				// The link is built from the host activity's package name, so it targets this
				// installed app's own listing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
				dismiss();
			}
		});
		
		((Button)dialogView.findViewById(R.id.buttonLater)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return dialogView;
	}

}
