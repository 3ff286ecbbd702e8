/*
 * Shows the end-of-game score dialog and lets the player restart, open rankings or share the
 * result. newInstance packs the current and best score and level strings into the fragment
 * arguments, and onCreateView reads them back into the text views. The start button restarts the
 * game on the host activity's game panel. The ranking button offers the leaderboard or
 * achievements. The share button renders the content layout to a PNG in a cache directory and
 * passes its file URI, with score and level, to SocialShare. Every handler casts the host activity
 * to MainActivity, so the dialog must be shown from one.
 */
package ninja.invaders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScoreDialog extends DialogFragment{
	
	TextView textViewScoreString,textViewLevelString,textViewScore,textViewLevel,textViewBestScoreString,textViewBestLevelString,
	textViewBestScore,textViewBestLevel;
	ImageButton imageButtonStart,imageButtonRanking,imageButtonTwitter;
	
	LinearLayout layoutContent;
	
	/**
	 * The values travel in the arguments bundle rather than fields, so they survive the fragment
	 * being recreated; the keys must match the ones read in onCreateView and in the share handler.
	 */
	public static ScoreDialog newInstance(String score,String level,String bestScore,String bestLevel) {
		
		ScoreDialog f = new ScoreDialog();

        // Pass the values to the fragment as arguments.
        Bundle args = new Bundle();
        args.putString("score", score);
        args.putString("level", level);
        args.putString("bestScore", bestScore);
        args.putString("bestLevel", bestLevel);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScoreDialog);
	    // Cancelling by back press or an outside touch is allowed and routes through onCancel
	    // below.
	    setCancelable(true);
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment places the returned view in its own
		// dialog window.
		View dialogView=inflater.inflate(R.layout.score_dialog, container, false);
		
		layoutContent=(LinearLayout)dialogView.findViewById(R.id.layoutContent);
		
		// TextViews
		textViewScoreString=(TextView)dialogView.findViewById(R.id.textViewScoreString);
		textViewLevelString=(TextView)dialogView.findViewById(R.id.textViewLevelString);
		textViewScore=(TextView)dialogView.findViewById(R.id.textViewScore);
		textViewLevel=(TextView)dialogView.findViewById(R.id.textViewLevel);
		textViewBestScoreString=(TextView)dialogView.findViewById(R.id.textViewBestScoreString);
		textViewBestLevelString=(TextView)dialogView.findViewById(R.id.textViewBestLevelString);
		textViewBestScore=(TextView)dialogView.findViewById(R.id.textViewBestScore);
		textViewBestLevel=(TextView)dialogView.findViewById(R.id.textViewBestLevel);
		
		// ImageButtons
		imageButtonStart=(ImageButton)dialogView.findViewById(R.id.imageButtonStart);
		imageButtonRanking=(ImageButton)dialogView.findViewById(R.id.imageButtonRanking);
		imageButtonTwitter=(ImageButton)dialogView.findViewById(R.id.imageButtonTwitter);
		
		// Screen Content
		textViewScoreString.setText(getActivity().getString(R.string.score).toUpperCase());
		textViewLevelString.setText(getActivity().getString(R.string.level).toUpperCase());
		textViewBestScoreString.setText(getActivity().getString(R.string.best_score));
		textViewBestLevelString.setText(getActivity().getString(R.string.best_level));
		
		textViewScore.setText(getArguments().getString("score"));
		textViewLevel.setText(getArguments().getString("level"));
		textViewBestScore.setText(getArguments().getString("bestScore"));
		textViewBestLevel.setText(getArguments().getString("bestLevel"));
		
		// Custom Fonts
		textViewScore.setTypeface(GameApplication.customNormalFont);
		textViewLevel.setTypeface(GameApplication.customNormalFont);
		textViewScoreString.setTypeface(GameApplication.customNormalFont);
		textViewLevelString.setTypeface(GameApplication.customNormalFont);
		textViewBestScore.setTypeface(GameApplication.customNormalFont);
		textViewBestLevel.setTypeface(GameApplication.customNormalFont);
		textViewBestScoreString.setTypeface(GameApplication.customNormalFont);
		textViewBestLevelString.setTypeface(GameApplication.customNormalFont);
		
		// Listeners
		imageButtonStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((MainActivity)getActivity()).mMainGamePanel.startGame(null);
				dismiss();
			}
		});
		
		imageButtonRanking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The positive button opens the leaderboard and the negative one the achievements,
				// both through the host activity.
				AlertDialog ad= new AlertDialog.Builder(getActivity()).setPositiveButton(R.string.leaderboard, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						((MainActivity)getActivity()).tryToShowLeaderboard();
				    }
				}).setNegativeButton(R.string.achievements, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface arg0, int arg1) {
				    	((MainActivity)getActivity()).tryToShowAchievements();
				    }
				}).create();
				
				ad.show();
			}
		});
		
		imageButtonTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The drawing cache must be on for getDrawingCache to return the rendered layout;
				// a separate bitmap is created from it before the cache is switched off, which
				// releases the cache.
				layoutContent.setDrawingCacheEnabled(true);
				
				Bitmap bitmapParent = Bitmap.createBitmap(layoutContent.getDrawingCache());
				
				layoutContent.setDrawingCacheEnabled(false);

				File rootDir;

				// Use the external cache directory when external storage is
				// mounted, otherwise fall back to the internal cache directory.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					rootDir=getActivity().getBaseContext().getExternalCacheDir();
				}
				else {
					rootDir=getActivity().getBaseContext().getCacheDir();
				}
				
				// The result of mkdirs is ignored, since it also returns false when the directory
				// already exists.
				rootDir.mkdirs();
				
				// A fixed file name means each share overwrites the previous image.
				File tempFile=new File(rootDir.getAbsolutePath(),"ninja_invaders.png");

				// Save the image
				try {
					FileOutputStream imageStream = new FileOutputStream(tempFile);
					// PNG is lossless, so the quality value of 95 has no effect on the output.
					bitmapParent.compress(Bitmap.CompressFormat.PNG, 95, imageStream);
					imageStream.close();
				} catch (IOException e) {
					// If the file cannot be written, the trace is printed and nothing is shared.
					e.printStackTrace();
					// Returning here stops the handler before SocialShare is called.
					return;
				}

				Uri uriShareImage=Uri.parse("file://"+tempFile.getAbsolutePath());
				
				// Score and level are read again from the arguments, so the shared text matches
				// what the dialog shows.
				SocialShare.shareTwitter(uriShareImage,getActivity(),getArguments().getString("score"),getArguments().getString("level"));
			}
		});
		
		return dialogView;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		super.onCancel(dialog);		
		
		((MainActivity)getActivity()).onBackPressed();
	}

}
