package ninja.invaders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.parse.ParseException;
import com.peculiargames.andmodplug.MODResourcePlayer;
import com.peculiargames.andmodplug.PlayerThread;

import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**********************************************************************************************
* File: MainActivity.java																																														 
* Description: Main activity of the app. Creates the home screen and handles interaction to 
* 						 start app.
**********************************************************************************************/

public class MainActivity extends BaseGameActivity implements PlayerThread.PlayerListener
{
	// Loop object to play MOD file
	private MODResourcePlayer resplayer = null;
	/**
	 * Always set to this activity before use, so player events arrive in onPlayerEvent.
	 */
	private PlayerThread.PlayerListener mPlayerListener;
	// Soundlist of mod files
	private final int[] MODlist = {R.raw.her11, R.raw.her4, R.raw.her6, R.raw.her7, R.raw.her8, R.raw.her9, R.raw.her10};
	// Current song
	private int currentTrack;
	
	// Admob objects
	public static AdRequest adRequest;
	public static InterstitialAd interstitial;
	private boolean rankingIntentStarting;
	private boolean achievementsIntentStarting;
	
	// View objects
	public GameApplication mGameApplication;
	public MainGamePanel mMainGamePanel;
	public RelativeLayout homeRelativeLayout;
	public RelativeLayout gameRelativeLayout;
	public ImageView imageViewStartHelper;
	public ImageButton imageButtonRanking;
	public ImageButton imageButtonStart;
	public ImageButton imageButtonShot;
	public ImageButton imageButtonSound;
	
	// Views layout params objects
	private RelativeLayout.LayoutParams relativeParamsComboTextView;
	private RelativeLayout.LayoutParams relativeParamsNewLevelTextView;

	// Sound objects
	private SoundPool soundPool; // Sound pool for short sound effects
	private int[] soundIds;
	private Random randomNumber;
	public MediaPlayer mediaPlayer;
	
	// Variables to handle score dialog
	private long endingScore;
	private long endingLevel;
	
	// Buy apps objects
	public IabHelper mHelper;
	
	// Global variable to hold number of rounds played in this session. Used to decide whether to play interstitial.
	public int roundsPlayedThisSession;
	
	// Create activity
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// With zero attempts there is no automatic sign-in. Sign-in starts only from the
		// leaderboard and achievements actions.
		getGameHelper().setMaxAutoSignInAttempts(0);
		
		// Load layout
		setContentView(R.layout.activity_main);
		
		// Get instance of our Application object
		mGameApplication = (GameApplication) getApplicationContext();
		
		// Initialize objects
		homeRelativeLayout = (RelativeLayout) findViewById(R.id.homeRelativeLayout);
		homeRelativeLayout.setVisibility(View.VISIBLE);
		gameRelativeLayout = (RelativeLayout) findViewById(R.id.gameRelativeLayout);
		imageViewStartHelper = (ImageView) findViewById(R.id.imageViewStartHelper);
		imageButtonShot = (ImageButton) findViewById(R.id.imageButtonShot);
		imageButtonSound = (ImageButton) findViewById(R.id.imageButtonSound);
		imageButtonRanking = (ImageButton) findViewById(R.id.imageButtonRanking);
		imageButtonStart = (ImageButton) findViewById(R.id.imageButtonStart);		
		
		// Assign onLayoutListener to shot button to initialize mMainGamePanel when button size is fully calculated
		ViewTreeObserver vto = imageButtonShot.getViewTreeObserver();
		// mMainGamePanel stays null until this first layout pass runs. Code that may run earlier
		// must check it for null, as onBackPressed and onDestroy do.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
				// Get game panel instance
				mMainGamePanel = (MainGamePanel) findViewById(R.id.GameSurfaceView);
				// Pass activity reference so mMainGamePanel can communicate with activity
				mMainGamePanel.setActivity(MainActivity.this);
				// Go on with a round saved by onSaveInstanceState
				if (savedInstanceState != null && savedInstanceState.containsKey("gamePlaying"))
				{
					homeRelativeLayout.setVisibility(View.GONE);
					mMainGamePanel.startGame(savedInstanceState);
				}
				// Remove listener to avoid being executed more than once
				ViewTreeObserver obs = imageButtonShot.getViewTreeObserver();
				// removeOnGlobalLayoutListener exists from API 16. Older versions only have the
				// earlier method name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				    obs.removeOnGlobalLayoutListener(this);
				} else {
				    obs.removeGlobalOnLayoutListener(this);
				}
			}
		});
		
		// Show the bouncing helper image to guide users through the app
		imageViewStartHelper.setVisibility(View.VISIBLE);
		Animation animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
		imageViewStartHelper.startAnimation(animBounce);

		
		// Handle start button click event
		imageButtonStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Don't allow new game if the achievements or the ranking intent is starting
				if(rankingIntentStarting)
				{					
					Toast.makeText(MainActivity.this, getString(R.string.ranking_opening), Toast.LENGTH_LONG).show();
				}
				else if(achievementsIntentStarting)
				{
					Toast.makeText(MainActivity.this, getString(R.string.achievements_opening), Toast.LENGTH_LONG).show();
				}
				else
				{
					homeRelativeLayout.setVisibility(View.GONE);				
					// Lets tryToStartMusic play while a round is running. It is cleared again when
					// a round ends or the player backs out to the title screen.
					musicCanStart = true;
					mMainGamePanel.startGame(null);
				}
			}
		});

		
		// Handle leaderboard ranking button click event
		imageButtonRanking.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog ad = new AlertDialog.Builder(MainActivity.this)
				.setPositiveButton(R.string.leaderboard, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						tryToShowLeaderboard();
					}
				})
				.setNegativeButton(R.string.achievements, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						tryToShowAchievements();
					}
				})
				.create();
				ad.show();

			}
		});
		
		
		// Shots are handled on touch down, with the button's own sound effects disabled
		imageButtonShot.setSoundEffectsEnabled(false);
		imageButtonShot.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent event)
			{
				// Fires only on touch down, so one press gives one shot however long it is held.
				// Returning false leaves the rest of the event to the button.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Clear help image on first click
					if(imageViewStartHelper.getVisibility() == View.VISIBLE)
					{
						imageViewStartHelper.clearAnimation();
						imageViewStartHelper.setVisibility(View.GONE);
					}					
					
					mMainGamePanel.shot();
				}
				
				return false;
			}
		});
		
		imageButtonSound.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(GameApplication.getMusicActive() == true)
				{
					GameApplication.setMusicActive(false);
					resplayer.PausePlay();
				}
				else
				{
					GameApplication.setMusicActive(true);
					// The player thread may never have been started. In that case it is started
					// through tryToStartMusic, which also needs musicCanStart.
					if(resplayer.isAlive())
					{
						resplayer.UnPausePlay();
					}
					else
					{
						tryToStartMusic();
					}
				}
			}
		});
		
		// Remote settings; without a config object or a server the stored settings stay
		try
		{
			ParseFunctions.loadConfigVariables();
		}
		catch (ParseException e)
		{
			Log.d("CONFIG", "Remote settings not loaded: " + e.getMessage());
		}
		
		// Show dialog to rate app
		if (GameApplication.showRateDialogOnStart == true)
		{
			DialogFragment df = RateDialog.newInstance();
			df.show(getSupportFragmentManager(), "RATE_DIALOG");
		}
		
		// Create and set up sound pool
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// Index layout: 0 to 4 are the swipe sounds that soundShout picks at random, 5 is new
		// level, 6 is game over and 7 is enemy. Adding a swipe sound means changing both this
		// array and the nextInt bound.
		soundIds = new int[8];
		soundIds[0] = soundPool.load(getApplicationContext(), R.raw.swipe0, 1);
		soundIds[1] = soundPool.load(getApplicationContext(), R.raw.swipe1, 1);
		soundIds[2] = soundPool.load(getApplicationContext(), R.raw.swipe2, 1);
		soundIds[3] = soundPool.load(getApplicationContext(), R.raw.swipe3, 1);
		soundIds[4] = soundPool.load(getApplicationContext(), R.raw.swipe4, 1);
		soundIds[5] = soundPool.load(getApplicationContext(), R.raw.newlevel, 1);
		soundIds[6] = soundPool.load(getApplicationContext(), R.raw.game_over, 1);
		soundIds[7] = soundPool.load(getApplicationContext(), R.raw.enemy, 1);
		
		// Increase number of times executed
		GameApplication.increaseTimesExecuted();
		
		// Initialize RelativeLayout layout parameters for floating text views
		relativeParamsComboTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These params are shared by every combo view and are not changed after onCreate, so every
		// combo appears at the same spot.
		relativeParamsComboTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParamsComboTextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Margins are in pixels: 20 from the right edge and 240 from the bottom.
		relativeParamsComboTextView.setMargins(0, 0, 20, 240);
		
		relativeParamsNewLevelTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParamsNewLevelTextView.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Initialize ad request
		adRequest = new AdRequest.Builder().build();
		
		// Load banner
		AdView mAdView = (AdView) findViewById(R.id.adView);
	   mAdView.loadAd(adRequest);
		
		// No games played this session by default
		roundsPlayedThisSession = 0;
		
		// Initialize achievements variables
		rankingIntentStarting = false;
		// The start button stays usable until one of these screens is requested.
		achievementsIntentStarting = false;
		musicCanStart = false;
		
		randomNumber = new Random();
		// Set current track to 0 to start with that song
		currentTrack = 0;
		
		// compute your public key and store it in base64EncodedPublicKey
		final String base64EncodedPublicKey = getString(R.string.lisence_key_1) + getString(R.string.lisence_key_2);
		
		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
		   public void onIabSetupFinished(IabResult result)
	      {
		      if (!result.isSuccess())
		      {
		         // Setup failed; nothing else to do
	      	}
		   }
		});
		
		// Initialize achievements flags
		achievementCombo100 = false;
		achievementCombo50 = false;
		achievementCombo20 = false;
		achievementCombo10 = false;
		achievementCombo5 = false;
		achievementLevel100 = false;
		achievementLevel50 = false;
		achievementLevel20 = false;
		achievementLevel15 = false;
		achievementLevel10 = false;
		achievementScore100000 = false;
		achievementScore50000 = false;
		achievementScore10000 = false;
		achievementScore3000 = false;
		achievementScore1000 = false;
		achievementVioletKilled = false;
		achievementRedKilled = false;
		achievementBlueKilled = false;
		achievementYellowKilled = false;
		achievementBlackKilled = false;
	}
	
	
	/*
	 * We need to override the following two methods in order for Google Analytics
	 * to track the 'Activity'.
	 */
	 
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	
	@Override
	protected void onStop()
	{
		super.onStop(); 
		EasyTracker.getInstance(this).activityStop(this);
	}
 
	
	
	// Save a round in progress for startGame
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if (mMainGamePanel != null && homeRelativeLayout.getVisibility() != View.VISIBLE && !MainGamePanel.tryToEndRound)
		{
			outState.putBoolean("gamePlaying", MainGamePanel.startThreadWhenReady);
			outState.putLong("level", mMainGamePanel.level);
			outState.putLong("score", mMainGamePanel.score);
			outState.putInt("combo", mMainGamePanel.combo);
			outState.putInt("maxCombo", mMainGamePanel.maxCombo);
			outState.putInt("shurikensRemaining", mMainGamePanel.shurikensRemaining);
		}
	}
	
	
	@Override
	public void onBackPressed()
	{
		// If game panel's thread is not stopped, stop it
		if (mMainGamePanel != null)
		{
			// Cleared before terminateThread so the panel is left stopped.
			MainGamePanel.startThreadWhenReady = false;
			mMainGamePanel.terminateThread();
		}
		
		// The player is closed in both branches below. Returning to the title screen then loads a
		// fresh player with the current track but does not start it.
		if (resplayer != null)
		{
			resplayer.StopAndClose();
			resplayer = null;
		}
		
		if (homeRelativeLayout.getVisibility() == View.VISIBLE)
		{
			super.onBackPressed(); // Normal behavior
		}
		else // Do not exit app, but return to title screen
		{
			// Keeps tryToStartMusic from playing music on the title screen after a later resume.
			musicCanStart = false;
			homeRelativeLayout.setVisibility(View.VISIBLE);
			// Start a new music player
			if (resplayer == null)
			{
				mPlayerListener = this;
				resplayer = new MODResourcePlayer(this);
				resplayer.LoadMODResource(MODlist[currentTrack]);
				resplayer.setPlayerListener(mPlayerListener);
			}
		}
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Create the music player if it doesn't exist
		if (resplayer == null)
		{
			mPlayerListener = this;
			resplayer = new MODResourcePlayer(this);
			resplayer.LoadMODResource(MODlist[currentTrack]);
			resplayer.setPlayerListener(mPlayerListener);
		}
		
		// Start music if it can be started
		tryToStartMusic();
	}
	 
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pause music player
		if (resplayer != null)
			resplayer.PausePlay(); 
	}
	 
	 
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// dispose of in-app purchase helper
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		// Stop the game thread if the panel exists
		if (mMainGamePanel != null) mMainGamePanel.terminateThread();
		soundPool.release();
		if (resplayer != null)
		{
			resplayer.StopAndClose();
			resplayer = null;
		}
	}
	
	
	// Receive activity result method
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	   super.onActivityResult(requestCode, resultCode, data);
	   
	   // The request codes tell the two screens apart. Clearing the flag lets the start button
	   // begin a game again.
	   if (requestCode == INTENT_RANKING) rankingIntentStarting = false;
	   if (requestCode == INTENT_ACHIEVEMENTS)  achievementsIntentStarting = false;
	   
	   // Pass on the activity result to the helper for handling
	   mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	* Try to end current round. Ask user for an in-app purchase if appropriate 
	*/
	public void tryToEndRound(long score, long level)
	{
		// endRound takes no arguments and reads these fields, so they must be set before either
		// path below runs.
		endingScore = score;
		endingLevel = level;
		
		// Stops resumes or the sound toggle from restarting music while the score or purchase
		// dialogs are shown.
		musicCanStart = false;
		
		// Stop music
		if (resplayer.isAlive()) resplayer.PausePlay();
		
		// Play game over sound
		soundGameOver();
		
		// If we are able to ask the user for an in-app purchase, do so. If not, end the round.
		if (level >= GameApplication.getInappPurchasesLevelsUntilPrompt())
		{
			// Offered only once the level reached at least the prompt threshold. Otherwise the
			// round ends at once.
			DialogFragment df = BuyInAppDialog.newInstance();
			df.show(getSupportFragmentManager(), "BUY");
		}
		else
		{
			endRound();
		}
	}
	
	
	/**
	* Finish current round and show the score dialog.
	*/
	public void endRound()
	{
		// terminate thread
		mMainGamePanel.terminateThread();
		
		// Increase game session counter
		GameApplication.incGamesPlayed();
		
		// Increase round counter
		roundsPlayedThisSession++;
		
		// Show an interstitial once enough games have been played, every few rounds
		if (GameApplication.getGamesPlayed() > GameApplication.getInterstitialsBannerUsesBeforePrompt() && (roundsPlayedThisSession % GameApplication.getInterstitialsBannerFrequency()) == 0)
		{
			// Shows only once the lifetime game count passes the threshold, and then on every Nth
			// round of this session. With a frequency of 3 that is rounds 3, 6, 9 and so on. A
			// frequency of 0 would throw ArithmeticException in the modulo.
			tryToShowAdmobInterstitial();
		}
		
		// Update best score and level
		if (endingScore > GameApplication.getBestScore())
		{
			// The score is submitted only on a new best. onSignInSucceeded submits the stored best
			// before opening the leaderboard, which covers bests made while signed out.
			GameApplication.setBestScore(endingScore);
						
			// update leaderboard if logged in
			if (isSignedIn())
			{
				Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_main), endingScore);
			}
		}
		if (endingLevel > GameApplication.getBestLevel()) GameApplication.setBestLevel(endingLevel);
		
		// Runs after incGamesPlayed so the count includes the round that just ended.
		checkGamesAchievements();
		
		// "%,d" adds locale grouping, so 12345 shows as "12,345" in an English locale.
		DialogFragment df = ScoreDialog.newInstance(String.format("%,d", endingScore) /* display with thousands separators */, String.valueOf(endingLevel), 
				String.format("%,d", GameApplication.getBestScore()), String.valueOf(GameApplication.getBestLevel()));
		
		df.show(getSupportFragmentManager(), "SCORE");
	}
	
	
	
	// Show Admob interstitial
	public void tryToShowAdmobInterstitial()
	{
		// The ad calls are posted to the UI thread, so this method can be called from any thread.
		MainActivity.this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// If interstitial is loaded, display it
				if (MainActivity.interstitial != null && MainActivity.interstitial.isLoaded())
				{
					// The interstitial is static and is replaced after every attempt. The first
					// qualifying call in a process only starts a load and shows nothing; the ad
					// shows on a later call once it has loaded.
					MainActivity.interstitial.show();
				}
				
				// Load next interstitial
				MainActivity.interstitial = new InterstitialAd(MainActivity.this);
				MainActivity.interstitial.setAdUnitId(GameApplication.AD_MOB_ID_INTERSTITIALS);
				MainActivity.adRequest = new AdRequest.Builder().build();
				MainActivity.interstitial.loadAd(MainActivity.adRequest);
			}
		});
		
	}
	
	
	// Methods that perform the actions from the Leaderboard and Achievements buttons
	public void tryToShowLeaderboard()
	{
		// Set before sign-in so onSignInSucceeded knows which screen to open once it completes.
		rankingIntentStarting = true;
		
		if (!isSignedIn())
		{
			beginUserInitiatedSignIn();
		}
		else
		{
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_main)), INTENT_RANKING);
		}
	}
	
	
	public void tryToShowAchievements()
	{
		achievementsIntentStarting = true;
		
		if (!isSignedIn())
		{
			beginUserInitiatedSignIn();
		}
		else
		{
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), INTENT_ACHIEVEMENTS);
		}
	}

	

	// Sound methods. Play a sound from our sound pool. 
	public void soundNewLevel()
	{
		soundPool.play(soundIds[5], 1, 1, 1, 0, 1f);
	}
	
	
	public void soundGameOver()
	{
		soundPool.play(soundIds[6], 1, 1, 1, 0, 1f);
	}
	
	
	public void soundShout()
	{
		// nextInt(5) returns 0 to 4, so only the swipe sounds can be picked here.
		soundPool.play(soundIds[randomNumber.nextInt(5)], 1, 1, 1, 0, 1f);
	}
	
	
	public void soundNinjaKilled()
	{
		soundPool.play(soundIds[7], 1, 1, 1, 0, 1f);
	}
	
	
	/**
	 * Check if music can be started (set to play and game is not running). If everything is ok, start it.
	 */
	boolean musicCanStart;
	public void tryToStartMusic()
	{
		if (GameApplication.getMusicActive() == true && musicCanStart == true)
		{
			// Check if music player is running. If it is not alive, start it.
			if (!resplayer.isAlive())
			{				
				resplayer.start();
			}
			else // Music player alive, but paused. Start it.
			{
				startCurrentSong();
			}
		}
	}
	
	
	/**
	 * Create a temporary TextView that floats up in the playing panel indicating current combo
	 * @param combo Current player combo
	 */
	public void createComboTextView(int combo)
	{
		TextView newComboTextView = new TextView(getApplicationContext());
		newComboTextView.setText("x" + combo);
		newComboTextView.setTextColor(Color.WHITE);
		newComboTextView.setTextSize(45);
		newComboTextView.setTypeface(GameApplication.customNormalFont);
		gameRelativeLayout.addView(newComboTextView, relativeParamsComboTextView);
		
		AnimatorSet animatorSet = new AnimatorSet();
		// Three values are spread evenly over 800 ms, so the text stays fully opaque for 400 ms
		// and then fades over the remaining 400 ms.
		Animator fadeOut = ObjectAnimator.ofFloat(newComboTextView, "alpha", 1.0f, 1.0f, 0.0f).setDuration(800);
		// Below API 13 only the fade plays and the view does not move.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			// The rise is 300 units multiplied by MainGamePanel.scaledHeight, so it follows the
			// panel's scale.
			Animator alphaToTop = ObjectAnimator.ofFloat(newComboTextView, "translationY", 0, -300 * MainGamePanel.scaledHeight).setDuration(800);
			animatorSet.play(fadeOut).with(alphaToTop);
		}
		else
			animatorSet.play(fadeOut);
	
		// After animation remove view object from RelativeLayout
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation) { }
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Each floating view is removed when its animation ends. Without this, the views
				// would pile up in gameRelativeLayout.
				gameRelativeLayout.removeView(newComboTextView);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) { }
			
			@Override
			public void onAnimationRepeat(Animator animation) { }
		});
	
		animatorSet.start();
	}
	
	
	/**
	 * Create a temporary TextView that floats up in the playing panel indicating new level
	 * @param level Current game level
	 */
	public void createNewLevelTextView(long level)
	{
		TextView newLevelTextView = new TextView(getApplicationContext());
		newLevelTextView.setText(getString(R.string.level) + " " + level);
		newLevelTextView.setTextColor(Color.WHITE);
		newLevelTextView.setTextSize(80);
		newLevelTextView.setTypeface(GameApplication.customNormalFont);
		gameRelativeLayout.addView(newLevelTextView, relativeParamsNewLevelTextView);
		
		AnimatorSet animatorSet = new AnimatorSet();
		// Fades to 0.75 over the first 350 ms and to 0 over the last 350 ms.
		Animator fadeOut = ObjectAnimator.ofFloat(newLevelTextView, "alpha", 1.0f, 0.75f, 0.0f).setDuration(700);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			// The new-level text rises by a fixed 100 pixels, not by a scaled amount.
			Animator alphaToTop = ObjectAnimator.ofFloat(newLevelTextView, "translationY", 0, -100).setDuration(700);
			animatorSet.play(fadeOut).with(alphaToTop);
		}
		else
			animatorSet.play(fadeOut);
	
		// After animation remove view object from RelativeLayout
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) { }
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				gameRelativeLayout.removeView(newLevelTextView);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) { }
			
			@Override
			public void onAnimationRepeat(Animator animation) { }
		});
	
		animatorSet.start();
	}
	
	
	/**
	 * Create a temporary TextView that floats up in the playing panel indicating score
	 * @param score New score obtained
	 * @param x x coordinates of the destroyed ninja
	 * @param y y coordinates of the destroyed ninja
	 */
	public void createNewScoreTextView(long score, int x, int y)
	{
		TextView newScoreTextView = new TextView(getApplicationContext());
		newScoreTextView.setText("+" + String.valueOf(score));
		newScoreTextView.setTextColor(Color.WHITE);
		newScoreTextView.setTextSize(20);
		newScoreTextView.setTypeface(GameApplication.customNormalFont);
		// Places the text 30 scaled units below the given point, measured from the top-left of the
		// layout. Each view gets its own params, so earlier texts keep their places.
		RelativeLayout.LayoutParams relativeParamsScoreTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParamsScoreTextView.setMargins(x, (int) (y + 30 * MainGamePanel.scaledHeight), 0, 0);
		gameRelativeLayout.addView(newScoreTextView, relativeParamsScoreTextView);
		
		AnimatorSet animatorSet = new AnimatorSet();
		// Fades to 0.75 over the first 300 ms and to 0 over the last 300 ms.
		Animator fadeOut = ObjectAnimator.ofFloat(newScoreTextView, "alpha", 1.0f, 0.75f, 0.0f).setDuration(600);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Animator alphaToTop = ObjectAnimator.ofFloat(newScoreTextView, "translationY", 0, -100 * MainGamePanel.scaledHeight).setDuration(600);
			animatorSet.play(fadeOut).with(alphaToTop);
		}
		else
		{
			animatorSet.play(fadeOut);
		}
	
		// After animation remove view object from RelativeLayout
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) { }
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				gameRelativeLayout.removeView(newScoreTextView);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) { }
			
			@Override
			public void onAnimationRepeat(Animator animation) { }
		});
	
		animatorSet.start();
	}

	
	// Update score on leaderboard once sign-in completes
	@Override
	public void onSignInSucceeded()
	{	
		// Opens whichever screen was pending, then clears both flags whatever happened.
		if (rankingIntentStarting == true)
		{
			Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_main), GameApplication.getBestScore());
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_main)), INTENT_RANKING);
		}
		else if (achievementsIntentStarting == true)
		{
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), INTENT_ACHIEVEMENTS);
		}

		achievementsIntentStarting = false;
		rankingIntentStarting = false;
	}
	
	
	@Override
	public void onSignInFailed() {
        // Sign in has failed. Clear the pending intent flags.
		achievementsIntentStarting = false;
		rankingIntentStarting = false;
	}
	
	
	// Player event callback. Restarts the current song on event type 4.
	@Override
	public void onPlayerEvent(int event)
	{		
		if (event == 4)
		{
			startCurrentSong();
		}
	}
	
	
	/**
	 * Check if the playing track should change according to the current player level. Change to next track if so
	 * @param level Current player level
	 */
	public void checkLevelForSoundTrack(long level)
	{
		// Maps levels to tracks in blocks of ten, wrapping over the seven entries of MODlist.
		// Level 25 gives (24 / 10) % 7 = 2, and level 71 gives 7 % 7 = 0, back to the first song.
		// Level 0 gives -1 / 10 = 0 in Java integer division, so it also picks track 0.
		int track = (int) (((level - 1) / 10) % MODlist.length);
		// The track only changes while music is enabled, so currentTrack can lag behind the level
		// until a later call with music on.
		if (GameApplication.getMusicActive() == true && track != currentTrack)
		{
			currentTrack = track;
			startCurrentSong();
		}
	}
	
	
	public void startCurrentSong()
	{
		// The module is swapped while playback is paused and then resumed with the new track.
		resplayer.PausePlay();
		resplayer.LoadMODResource(MODlist[currentTrack]);
		resplayer.UnPausePlay();
	}
	
	// Variables used to check if achievement has already been unlocked
	private boolean achievementCombo5;
	private boolean achievementCombo10;
	private boolean achievementCombo20;
	private boolean achievementCombo50;
	private boolean achievementCombo100;
	private boolean achievementLevel10;
	private boolean achievementLevel15;
	private boolean achievementLevel20;
	private boolean achievementLevel50;
	private boolean achievementLevel100;
	private boolean achievementScore1000;
	private boolean achievementScore3000;
	private boolean achievementScore10000;
	private boolean achievementScore50000;
	private boolean achievementScore100000;
	private boolean achievementVioletKilled;
	private boolean achievementRedKilled;
	private boolean achievementBlueKilled;
	private boolean achievementYellowKilled;
	private boolean achievementBlackKilled;
	
	// Public method that checks if player has achieved a combo achievement
	public void checkComboAchievements(int combo)
	{
		// Returns before touching any flag, so a later call after sign-in can still unlock.
		if (isSignedIn() == false)
			return;
		
		// Thresholds are written as n - 1, so a combo of exactly 5 unlocks combo_5. The flags are
		// reset in onCreate, so each activity instance sends every unlock at most once.
		if (combo > 4 && achievementCombo5 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_combo_5));
			achievementCombo5 = true;
		}
		if (combo > 9 && achievementCombo10 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_combo_10));
			achievementCombo10 = true;
		}
		if (combo > 19 && achievementCombo20 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_combo_20));
			achievementCombo20 = true;
		}
		if (combo > 49 && achievementCombo50 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_combo_50));
			achievementCombo50 = true;
		}
		if (combo > 99 && achievementCombo100 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_combo_100));
			achievementCombo100 = true;
		}
	}
	
	
	// Public method that checks if player has achieved a level achievement for the current level
	public void checkLevelAchievements(long level)
	{
		if (isSignedIn() == false)
			return;
		
		// Level 10 is the first level that qualifies for level_10. Each flag limits its unlock to
		// one call per activity instance.
		if (level > 9 && achievementLevel10 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_level_10));
			achievementLevel10 = true;
		}
		if (level > 14 && achievementLevel15 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_level_15));
			achievementLevel15 = true;
		}
		if (level > 19 && achievementLevel20 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_level_20));
			achievementLevel20 = true;
		}
		if (level > 49 && achievementLevel50 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_level_50));
			achievementLevel50 = true;
		}
		if (level > 99 && achievementLevel100 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_level_100));
			achievementLevel100 = true;
		}
	}
	
	
	// Public method that checks if player has achieved a score achievement for the current score
	public void checkScoreAchievements()
	{
		if (isSignedIn() == false)
			return;
		
		// Compares the score of the current round.
		if (mMainGamePanel.score > 999 && achievementScore1000 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_score_1000));
			achievementScore1000 = true;
		}
		if (mMainGamePanel.score > 2999 && achievementScore3000 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_score_3000));
			achievementScore3000 = true;
		}
		if (mMainGamePanel.score > 9999 && achievementScore10000 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_score_10000));
			achievementScore10000 = true;
		}
		if (mMainGamePanel.score > 49999 && achievementScore50000 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_score_50000));
			achievementScore50000 = true;
		}
		if (mMainGamePanel.score > 99999 && achievementScore100000 == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_score_100000));
			achievementScore100000 = true;
		}
	}

	
	// Public method that checks if player has achieved a games achievement for a certain number of games played
	public void checkGamesAchievements()
	{
		if (isSignedIn() == false)
			return;
		
		// These checks have no flags, so every call past a threshold sends that unlock again.
		if (GameApplication.getGamesPlayed() > 9)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_games_10));
		}
		if (GameApplication.getGamesPlayed() > 29)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_games_30));

		}
		if (GameApplication.getGamesPlayed() > 49)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_games_50));

		}
		if (GameApplication.getGamesPlayed() > 99)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_games_100));

		}
		if (GameApplication.getGamesPlayed() > 499)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_games_500));

		}
	}

	
	// Public method that checks if player has achieved a games achievement for a certain number of enemy ninjas killed
	public void checkNinjasKilledAchievements()
	{
		if (isSignedIn() == false)
			return;
		
		// Kill counts come from GameApplication's lifetime totals. 500 is the first count that
		// qualifies.
		if (GameApplication.getBlackKilled() > 499 && achievementBlackKilled == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_black_killed_500));
			achievementBlackKilled = true;
		}
		if (GameApplication.getYellowKilled() > 499 && achievementYellowKilled == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_yellow_killed_500));
			achievementYellowKilled = true;
		}
		if (GameApplication.getBlueKilled() > 499 && achievementBlueKilled == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_blue_killed_500));
			achievementBlueKilled = true;
		}
		if (GameApplication.getRedKilled() > 499 && achievementRedKilled == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_red_killed_500));
			achievementRedKilled = true;
		}
		if (GameApplication.getVioletKilled() > 499 && achievementVioletKilled == false)
		{
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_violet_killed_500));
			achievementVioletKilled = true;
		}
	}

	
	private class ResetterTask extends AsyncTask<Void, Void, Void>
	{
		public String mAccountName;
		public Context mContext;
		public String mScope;
		
		public ResetterTask(Context con, String name)
		{
			mContext = con;
			mAccountName = name;
			mScope = "oauth2:https://www.googleapis.com/auth/games";
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// getToken blocks, which is why this runs in doInBackground and not on the UI
				// thread.
				String accesstoken = GoogleAuthUtil.getToken(mContext, mAccountName, mScope);
				HttpClient client = new DefaultHttpClient();
				String leaderboardid = "YOUR_LEADERBOARD_ID";
				HttpPost post = new HttpPost("https://www.googleapis.com/games/v1management/leaderboards/" + leaderboardid + "/scores/reset?access_token=" + accesstoken);
				client.execute(post);
				Log.d("RESET", "Reset lederboard done.");
			}
			catch (Exception e)
			{
				Log.d("RESET", "Failed to reset: " + e.getMessage(), e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {}	
	}
	
	
	public void resetLeaderBoard()
	{
		if (isSignedIn() == false)
			return;
		// The account name is read here on the UI thread while the client is signed in, then
		// handed to the background task.
		String accountName = Games.getCurrentAccountName(getApiClient());
		new ResetterTask(this, accountName).execute((Void)null);
	}


	/* Intents */
	public final static int INTENT_RANKING = 11;
	public final static int INTENT_ACHIEVEMENTS = 12;
	
}
