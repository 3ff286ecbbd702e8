/*
 * Runs the game on a portrait SurfaceView. It holds the score, level, combo and shuriken counts
 * and the ninja and shuriken lists, and it draws the background, the HUD and the figures.
 * setActivity must be called first, because startGame, initLevel, shot, update and
 * initGameElements all call into the activity. startGame resets or restores the counters and
 * builds the level. surfaceChanged stores the surface size, loads and scales every bitmap through
 * initGameElements, and starts a GameLoopThread when startThreadWhenReady is set. update moves the
 * figures, scores hits, raises the level and asks the activity to end the round. initGameElements
 * also writes static sizes, positions and speeds into FigureShuriken and FigureNinja.
 */
package ninja.invaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {

@SuppressWarnings("unused")
	private static final String TAG = MainGamePanel.class.getSimpleName();
	
	/**
	 * Reference background size. scaledWidth and scaledHeight divide the surface size by it.
	 */
	private static final int BACKGROUND_WIDTH = 640, BACKGROUND_HEIGHT = 860;
	/**
	 * HUD anchors are in background units: initGameElements multiplies x by scaledWidth and y by
	 * scaledHeight, then adds the paint's font spacing to y. For example, the score's x is 640 -
	 * 20 = 620 units, and its paint is right-aligned, so the number ends there.
	 */
	private static final int SCORE_X_FIXED_POSITION = BACKGROUND_WIDTH - 20;
	private static final int SCORE_Y_FIXED_POSITION = BACKGROUND_HEIGHT - 80;
	private static final int SCORE_X_STRING_FIXED_POSITION = BACKGROUND_WIDTH -20;
	private static final int SCORE_Y_STRING_FIXED_POSITION = BACKGROUND_HEIGHT - 120;	
	private static final int LEVEL_X_FIXED_POSITION = 60;
	private static final int LEVEL_Y_FIXED_POSITION = BACKGROUND_HEIGHT - 80;
	private static final int LEVEL_X_STRING_FIXED_POSITION = 60;
	private static final int LEVEL_Y_STRING_FIXED_POSITION = LEVEL_Y_FIXED_POSITION - 40;
	private static final int SHURIKEN_X_FIXED_POSITION = 165;
	private static final int SHURIKEN_Y_FIXED_POSITION = BACKGROUND_HEIGHT - 80;
	private static final int SHURIKEN_X_STRING_FIXED_POSITION = SHURIKEN_X_FIXED_POSITION;
	private static final int SHURIKEN_Y_STRING_FIXED_POSITION = LEVEL_Y_STRING_FIXED_POSITION;

	/**
	 * initGameElements scales this and adds it to the shot button's top in pixels; the sum becomes
	 * the height that scaledHeight is recomputed from.
	 */
	private static final int BOTTOM_BAR_HEIGHT = 135;
	
	/**
	 * Ninja rows lie on a grid in background units: row i starts at 70*i + 35, so with 9 rows the
	 * last one, i = 8, starts at 595.
	 */
	public static final int STEP_HEIGHT = 70;
	public static final int STEP_FIRST_Y = 35;
	public static final int STEPS = 9;
	
	/**
	 * Written only by surfaceChanged, and only for portrait surfaces.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * scaledHeight holds two values over time. The HUD positions use the surface-based ratio, then
	 * initGameElements replaces it with the bar-based ratio used for the rows, the shuriken and
	 * the ninjas.
	 */
	public static float scaledWidth, scaledHeight;
	
	public static int xPanel, yPanel;
	public static Integer [] stepsYOrigins;
	
	/**
	 * Null until the first startThread. It is replaced when the old thread has finished, because a
	 * Java thread cannot be started twice.
	 */
	private GameLoopThread mThread;

	/**
	 * Changed under this object's monitor in surfaceChanged and surfaceDestroyed, and read under
	 * it in onDraw, so a draw never overlaps a bitmap reload. notifyAll wakes any thread waiting
	 * on this object for the change.
	 */
	public boolean hasActiveHolder = false;
	
	private MainActivity mParentActivity;
	
	private Paint paintForLevel;
	private String levelString;
	private float xLevel, yLevel;
	private Paint paintForLevelString;
	private float xLevelString, yLevelString;
	
	private Paint paintForShuriken;
	private String shurikensString;
	private float xShuriken, yShuriken;
	private Paint paintForShurikensString;
	private float xShurikensString, yShurikensString;
	
	private Paint paintForScore;
	private String scoreString;
	private float xScore, yScore;
	private Paint paintForScoreString;
	private float xScoreString, yScoreString;
	
	private Bitmap soundButtonOnBitmap, soundButtonOffBitmap;
	
	private float xSound, ySound;
	
	/**
	 * 0 means the button's top has not been read yet. Once read, it is kept across later surface
	 * changes.
	 */
	private int shotButtonTopPosition;
	
	/**
	 * The shurikens' horizontal centre, used as the rotation pivot in draw.
	 */
	private int xOriginForRotations;

	//Background pictures
	public static Bitmap[] backgroundBitmaps;
	public static Bitmap[] ninjasBitmaps;
	public static Bitmap ShurikenBitmap;
	
	//Figure arrays
	public CopyOnWriteArrayList<FigureNinja> mNinjaArray;
	public CopyOnWriteArrayList<FigureShuriken> mShurikenArray;
	public long frameCount;
	
	public long score, level;
	public int combo, maxCombo, shurikensRemaining;
	public long timerStartFrom;
	
	/**
	 * Set by startGame: true for a new game, the saved "gamePlaying" flag on restore.
	 * surfaceChanged starts the loop only when it is true.
	 */
	public static boolean startThreadWhenReady = false;
	/**
	 * A latch that lets update call the activity's tryToEndRound only once; startGame clears it.
	 */
	public static boolean tryToEndRound = false;
	
	
	public void setActivity(MainActivity activity) {
		mParentActivity = activity;
	}

	
	/**
	 * Restores a saved game or starts a new one at level 1 with 2 shurikens. initLevel adds no
	 * shurikens on level 1, nor to a restored level, whose saved count already holds them.
	 */
	public void startGame(Bundle savedInstanceState) {
		// On restore, the shuriken list is left as it is; initGameElements creates it if it is
		// still null.
		if (savedInstanceState != null) {
			startThreadWhenReady = savedInstanceState.getBoolean("gamePlaying");	
			level = savedInstanceState.getLong("level");
			score = savedInstanceState.getLong("score");
			combo = savedInstanceState.getInt("combo");
			maxCombo = savedInstanceState.getInt("maxCombo");
			shurikensRemaining = savedInstanceState.getInt("shurikensRemaining");
		} else {
			level = 1;
			score = 0;
			maxCombo = 0;
			combo = 0;
			shurikensRemaining = 2;
			mShurikenArray = new CopyOnWriteArrayList<FigureShuriken>();
			startThreadWhenReady = true;
		}
		tryToEndRound = false;
		this.initLevel(savedInstanceState == null);
		mParentActivity.musicCanStart = true;
		mParentActivity.tryToStartMusic();
		
		// If the surface is not ready yet, surfaceChanged starts the thread later, provided
		// startThreadWhenReady is set.
		if (hasActiveHolder)
			this.startThread();
	}
	
	
	public MainGamePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // adding the callback (this) to the surface holder to intercept events
        getHolder().addCallback(this);
        // RGB_565 matches the bitmap config that initGameElements decodes with.
        getHolder().setFormat(PixelFormat.RGB_565);

        mThread = null;
        
        //Paint for level
	    paintForLevel = new Paint();
        paintForLevel.setColor(Color.WHITE);

        paintForLevel.setAntiAlias(true);
        paintForLevel.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.newLevelFontSize));
        paintForLevel.setTextAlign(Align.CENTER);
        paintForLevel.setTypeface(GameApplication.customNormalFont);
	    
        paintForLevel.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.levelFontSize));
	    levelString = context.getString(R.string.level).toUpperCase();
	    
        //Paint for level string
	    paintForLevelString = new Paint(paintForLevel);
	    paintForLevelString.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.levelString));
	    
        //Paint for shuriken string and shuriken remaining
	    paintForShuriken = new Paint(paintForLevel);
	    paintForShuriken.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.shurikenFontSize));
	    shurikensString = context.getString(R.string.stars).toUpperCase();
	    
        //Paint for shuriken string
	    paintForShurikensString = new Paint(paintForLevel);
	    paintForShurikensString.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.shurikenString));
	    
        //Paint for score
	    paintForScore = new Paint(paintForLevel);
	    paintForScore.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.pointsFontSize));
	    // Right alignment makes the score grow leftward from its anchor, so wider numbers stay
	    // inside the screen.
	    paintForScore.setTextAlign(Align.RIGHT);
	    
       //Paint for score string
	    scoreString = context.getString(R.string.score).toUpperCase();
	    paintForScoreString=new Paint(paintForLevel);
	    paintForScoreString.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.pointsString));
	    paintForScoreString.setTextAlign(Align.RIGHT);
	    
	    // Stays false until surfaceChanged reports a portrait surface, so onDraw draws nothing
	    // before then.
	    hasActiveHolder = false;
	    shotButtonTopPosition=0;
    }

    /**
     *  Stores the portrait surface size, loads the game elements and
     *  starts the game thread if it is waiting for the surface.
     */
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
		// Landscape sizes are ignored, so the sizes and bitmaps stay those of the last portrait
		// surface.
		if (height < width) return; //avoiding landscape
		// for this game lets assume the surface never change
		screenWidth=width;
		screenHeight=height;
		hasActiveHolder=true;
		// Bitmaps are rebuilt while holding the monitor, which onDraw also takes, so it cannot
		// draw with half-loaded state.
		synchronized (this) {
			hasActiveHolder=true;
			this.initGameElements();
			notifyAll();
		}
		
		if (startThreadWhenReady)
			this.startThread();
	}


	@Override
    public void surfaceCreated(SurfaceHolder holder) {
		
    }

    /**
     * This only asks the loop to stop; it does not wait for the thread to finish.
     */
    public void terminateThread() {
    	if (mThread != null)
    		mThread.setRunning(false);
    }
    
    public void startThread() {
    	// A live thread is kept as it is, so repeated calls from startGame and surfaceChanged
    	// never run two loops at once.
    	if (mThread == null || !mThread.isAlive()) {
	    	mThread = new GameLoopThread(getHolder(), this);
	        mThread.setRunning(true);
	        mThread.start();
    	}
    }
    

    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the flag under the monitor so that onDraw stops drawing, and wakes any thread
        // waiting on this object.
        synchronized (this) {
        	hasActiveHolder=false;
        	notifyAll();
        }
    }

	/**
	 * Method for painting screen
	 */
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
	        if(hasActiveHolder)
	            draw(canvas);
        }
    }
    	    
	@Override
	public void draw(Canvas canvas) {
		   // Nothing is drawn until initGameElements has loaded the first background.
		   if (MainGamePanel.backgroundBitmaps[0] != null) {
			   // The background changes every ten levels and cycles through three: levels 1-10 use
			   // 0, 11-20 use 1, 21-30 use 2, and level 31 wraps back to 0.
			   canvas.drawBitmap(MainGamePanel.backgroundBitmaps[(int) (((this.level - 1L) / 10L) % 3L)], 0, 0, null);
			   
			   //Drawing buttons on game
			   if (GameApplication.getMusicActive()) {
				   canvas.drawBitmap(soundButtonOnBitmap, xSound, ySound, null);
			   } else {
				   canvas.drawBitmap(soundButtonOffBitmap, xSound, ySound, null);
			   }
			   
			   //Score
			   canvas.drawText(scoreString, xScoreString, yScoreString, paintForScoreString);
			   // "%,d" adds the locale's digit grouping, for example 12345 becomes "12,345" with
			   // an English locale.
			   canvas.drawText(String.format("%,d", score), xScore, yScore, paintForScore);
			   
			   //Level
			   canvas.drawText(levelString, xLevelString, yLevelString, paintForLevelString);
			   canvas.drawText(String.valueOf(level), xLevel, yLevel, paintForLevel);
			   
			   //Shurikens
			   canvas.drawText(shurikensString, xShurikensString, yShurikensString, paintForShurikensString);
			   canvas.drawText(String.valueOf(shurikensRemaining), xShuriken, yShuriken, paintForShuriken);

			   //Drawing enemies
			   for (FigureNinja enemyFigure: mNinjaArray)
				   {
				   canvas.drawBitmap(enemyFigure.getBitmap(), enemyFigure.xPosition, enemyFigure.yPosition, null);
				   }
			   
			   //Drawing shurikens
			   for (FigureShuriken shurikenFigure: mShurikenArray)
				   {
				   // save and restore keep each shuriken's rotation from carrying over to the next
				   // one.
				   canvas.save();
				   // The pivot is the column centre and the shuriken's vertical centre, so the
				   // star spins in place.
				   canvas.rotate(shurikenFigure.angle, xOriginForRotations, shurikenFigure.yPosition + FigureShuriken.height / 2);
				   // Every shuriken shares the static x, so they all fly in one centred column.
				   canvas.drawBitmap(FigureShuriken.ShurikenBitmap, FigureShuriken.xPosition, shurikenFigure.yPosition, null);
				   canvas.restore();
				   }
		   }
	}
	

	/**
	 * Loads and scales the bitmaps and computes the positions for the current surface size
	 */
	public void initGameElements() {

		// Every decoded bitmap uses RGB_565 to match the surface format, and each is then rescaled
		// to its final size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		
		// Each background is stretched to the full surface size, so draw can blit it at 0,0
		// without scaling.
		backgroundBitmaps = new Bitmap[3];
		backgroundBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.background_00, options);
		backgroundBitmaps[0] = Bitmap.createScaledBitmap(backgroundBitmaps[0], screenWidth, screenHeight, true);

		backgroundBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.background_01, options);
		backgroundBitmaps[1] = Bitmap.createScaledBitmap(backgroundBitmaps[1], screenWidth, screenHeight, true);

		backgroundBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.background_02, options);
		backgroundBitmaps[2] = Bitmap.createScaledBitmap(backgroundBitmaps[2], screenWidth, screenHeight, true);
		
		//Position the Sound Button
		xSound=screenWidth-this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundSideX);
		xSound-=this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundMargin);
		ySound=this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundMargin);
			
        soundButtonOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on, options);
        soundButtonOnBitmap = Bitmap.createScaledBitmap(soundButtonOnBitmap, this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundSideX), this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundSideY), true);

        soundButtonOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off,options);
        soundButtonOffBitmap = Bitmap.createScaledBitmap(soundButtonOffBitmap, this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundSideX), this.getResources().getDimensionPixelSize(R.dimen.buttonsSoundSideY), true);
        
        // For example, a 1080x1920 surface gives scaledWidth 1.6875 and scaledHeight about 2.233.
        scaledWidth=((float)screenWidth)/BACKGROUND_WIDTH;
		scaledHeight=((float)screenHeight)/BACKGROUND_HEIGHT;
		
		//HUD Position on Background
		xScore=SCORE_X_FIXED_POSITION*scaledWidth;
		// Adding the font spacing places the text baseline one line below the anchor, so the text
		// hangs under it.
		yScore=SCORE_Y_FIXED_POSITION*scaledHeight+paintForScore.getFontSpacing();
		
		xScoreString=SCORE_X_STRING_FIXED_POSITION*scaledWidth;
		yScoreString=SCORE_Y_STRING_FIXED_POSITION*scaledHeight+paintForScoreString.getFontSpacing();
		
		xLevel=LEVEL_X_FIXED_POSITION*scaledWidth;
		yLevel=LEVEL_Y_FIXED_POSITION*scaledHeight+paintForLevel.getFontSpacing();
		
		xLevelString=LEVEL_X_STRING_FIXED_POSITION*scaledWidth;
		yLevelString=LEVEL_Y_STRING_FIXED_POSITION*scaledHeight+paintForLevelString.getFontSpacing();
		
		xShuriken=SHURIKEN_X_FIXED_POSITION*scaledWidth;
		yShuriken=SHURIKEN_Y_FIXED_POSITION*scaledHeight+paintForShuriken.getFontSpacing();
		
		xShurikensString=SHURIKEN_X_STRING_FIXED_POSITION*scaledWidth;
		yShurikensString=SHURIKEN_Y_STRING_FIXED_POSITION*scaledHeight+paintForShurikensString.getFontSpacing();
		
		//Defining shot button position
		if (shotButtonTopPosition==0)
			shotButtonTopPosition=mParentActivity.imageButtonShot.getTop();
		
		// This makes the 860-unit height map onto the screen down to the bar below the shot
		// button. With the button top at 1600 and scaledHeight 2.233, 1600 + 135*2.233 ≈ 1901.4,
		// and 1901.4 / 860 ≈ 2.211 becomes the new scaledHeight.
		float bottomBarPixels = shotButtonTopPosition + (BOTTOM_BAR_HEIGHT*scaledHeight);
		scaledHeight=bottomBarPixels/BACKGROUND_HEIGHT;
		
		//Ninjas fixed step
		stepsYOrigins=new Integer[STEPS];
		// Rows use the bar-based scaledHeight, so the grid fits above the bottom bar and not the
		// whole surface.
		stepsYOrigins[0]=(int) (STEP_FIRST_Y*scaledHeight);
		for (int i=1; i<STEPS; i++) 
			stepsYOrigins[i]=(int) ((STEP_HEIGHT*i+STEP_FIRST_Y)*scaledHeight);
		
		if (mShurikenArray == null)
			mShurikenArray = new CopyOnWriteArrayList<FigureShuriken>();
		
		FigureShuriken.ShurikenBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_star, options), (int) (40f*scaledWidth), (int) (scaledHeight * 60f), true);
		
		FigureShuriken.width = FigureShuriken.ShurikenBitmap.getWidth();
		FigureShuriken.height = FigureShuriken.ShurikenBitmap.getHeight();
		
		
		// The shuriken starts one row below the last one: 595 + 70 = 665 background units.
		FigureShuriken.startYPosition = stepsYOrigins[STEPS-1] + (int) (STEP_HEIGHT*scaledHeight);
		
		// Centres the shuriken's left edge horizontally, using integer division.
		FigureShuriken.xPosition = screenWidth / 2 - FigureShuriken.width / 2;
		// Dividing by FPS turns the per-second rates into per-frame steps.
		FigureShuriken.speed =  (screenHeight / FigureShuriken.SPEED) / GameLoopThread.FPS;
		FigureShuriken.rotationSpeed = (360. / FigureShuriken.ROTATION_SPEED) / GameLoopThread.FPS;

		
		// The pivot is the shuriken's left edge plus half its width, which is the horizontal
		// centre of its column.
		xOriginForRotations = FigureShuriken.xPosition+FigureShuriken.width/2;
		
		
		// Ninjas are square and sized by the height ratio alone, so their size follows the row
		// spacing.
		int sizeOfNinja = (int) (53f*scaledHeight);
		// Fifteen frames in five groups of three drawables, each group sharing one colour name.
		ninjasBitmaps = new Bitmap[15];
		ninjasBitmaps[0] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_black_00, options);
		ninjasBitmaps[0] = Bitmap.createScaledBitmap(ninjasBitmaps[0], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[1] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_black_01, options);
		ninjasBitmaps[1] = Bitmap.createScaledBitmap(ninjasBitmaps[1], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[2] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_black_02, options);
		ninjasBitmaps[2] = Bitmap.createScaledBitmap(ninjasBitmaps[2], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[3] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_yellow_00, options);
		ninjasBitmaps[3] = Bitmap.createScaledBitmap(ninjasBitmaps[3], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[4] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_yellow_01, options);
		ninjasBitmaps[4] = Bitmap.createScaledBitmap(ninjasBitmaps[4], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[5] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_yellow_02, options);
		ninjasBitmaps[5] = Bitmap.createScaledBitmap(ninjasBitmaps[5], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[6] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_blue_00, options);
		ninjasBitmaps[6] = Bitmap.createScaledBitmap(ninjasBitmaps[6], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[7] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_blue_01, options);
		ninjasBitmaps[7] = Bitmap.createScaledBitmap(ninjasBitmaps[7], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[8] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_blue_02, options);
		ninjasBitmaps[8] = Bitmap.createScaledBitmap(ninjasBitmaps[8], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[9] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_red_00, options);
		ninjasBitmaps[9] = Bitmap.createScaledBitmap(ninjasBitmaps[9], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[10] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_red_01, options);
		ninjasBitmaps[10] = Bitmap.createScaledBitmap(ninjasBitmaps[10], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[11] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_red_02, options);
		ninjasBitmaps[11] = Bitmap.createScaledBitmap(ninjasBitmaps[11], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[12] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_violet_00, options);
		ninjasBitmaps[12] = Bitmap.createScaledBitmap(ninjasBitmaps[12], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[13] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_violet_01, options);
		ninjasBitmaps[13] = Bitmap.createScaledBitmap(ninjasBitmaps[13], sizeOfNinja, sizeOfNinja, true);

		ninjasBitmaps[14] = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), R.drawable.ninja_violet_02, options);
		ninjasBitmaps[14] = Bitmap.createScaledBitmap(ninjasBitmaps[14], sizeOfNinja, sizeOfNinja, true);

		// The cast truncates, so a fractional product is rounded down to a whole number of frames.
		FigureNinja.frameChange = (int) (FigureNinja.FRAME_CHANGE_ANIMATION*GameLoopThread.FPS);
		FigureNinja.leftLimit = 5;
		FigureNinja.height = sizeOfNinja;
		FigureNinja.width = sizeOfNinja;
		// Ninjas are kept 5 pixels inside each side edge.
		FigureNinja.rightLimit = screenWidth - 5;
	}
	
	
	/**
	 * Replaces the ninja list for the current level and, for a newly reached level, grants the
	 * level's extra shurikens.
	 */
	public void initLevel(boolean newLevel) {
		// A fresh list drops any ninjas left from before.
		mNinjaArray = new CopyOnWriteArrayList<FigureNinja>();
		
		// The level's ninja count is (level - 1) % 10 + 1: level 1 gives 1, level 10 gives 10, and
		// level 11 gives 1 again.
		for (int i=0;i<=(this.level-1L)%10L; i++) {
			mNinjaArray.add(new FigureNinja(-1));
		}
		
		if (newLevel && this.level>1) {
			// The bonus is level % 11 + 1: level 2 adds 3, level 10 adds 11, level 11 adds 1 and
			// level 12 adds 2. The long sum is cast back to int by the compound assignment.
			this.shurikensRemaining+=this.level%11L+1;//+1 is to add a shuriken every level
			
			// The text view and the sound are handled by the activity on its UI thread through
			// runOnUiThread.
			mParentActivity.runOnUiThread(new Runnable() {
				@Override 
				public void run() { 
					//Launching new level
					mParentActivity.createNewLevelTextView(level);
					mParentActivity.soundNewLevel();
				}
			});
	    
		  //Achievements
			mParentActivity.checkLevelAchievements(level);
		}
		
		// Runs for every level, including restored ones, unlike the bonus and achievements above.
		mParentActivity.checkLevelForSoundTrack(level);
	}
	
	
	public void shot () {
		// With no shurikens left, a shot does nothing.
		if (shurikensRemaining>0) {
			// The list is copy-on-write, so adding to it during an iteration in update cannot
			// throw; that iteration keeps its old snapshot.
			mShurikenArray.add(new FigureShuriken());
			shurikensRemaining--;
			mParentActivity.runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					mParentActivity.soundShout();
				}
			});
		} 
	}
	
	
	public void update() {
    	
		for (FigureNinja enemyFigure: mNinjaArray)
				enemyFigure.update();
		
		// Shurikens that leave the range are collected here and removed in one call after the
		// loop.
		ArrayList<FigureShuriken> toRemove=new ArrayList<FigureShuriken>();
		
		for (FigureShuriken shurikenFigure: mShurikenArray) {
		shurikenFigure.update();
		if (shurikenFigure.outOfRange) {
			toRemove.add(shurikenFigure);
			
			// Any shuriken that leaves the range without a hit resets the combo.
			combo=0;
			
			}
		}
		
		mShurikenArray.removeAll(toRemove);
		
		// Each remaining shuriken is tested against each ninja over copy-on-write snapshots, so
		// removing items inside the loops is allowed.
		for (FigureShuriken shurikenFigure: mShurikenArray) {
			for (final FigureNinja ninjaFigure: mNinjaArray) {
			//Kill enemy figure when Shuriken hit a Ninja
				if ((shurikenFigure==null)||(ninjaFigure==null)) continue;
				
				//Collision detection uses the bounding rectangles of both figures
				Rect r1 = ninjaFigure.getBounds();
				Rect r2 = shurikenFigure.bounds;
				if ((r1==null)||(r2==null)) continue;
				
				
			   // Overlapping bounding rectangles count as a hit.
			   if (r2.intersect(r1)) {
				   
				   //Ninja die
	        	   if (ninjaFigure.hit()) {
	        		   
	        		   // combo counts hits in a row; it is reset only when a shuriken leaves the
	        		   // range.
	        		   combo++;
	        		   // A final copy is made for the runnables, because combo may change before
	        		   // the UI thread runs them.
	        		   final int killCombo = combo;
	        		   // Points are multiplied by the combo: 10 points at combo 3 adds 30, while a
	        		   // first kill at combo 1 adds 10.
	        		   if (combo>1)
	        			   score = score + (combo * ninjaFigure.points);
	        		   else
	        			   score = score + ninjaFigure.points;
	        		   
	        		   //Achievements
	        		   mParentActivity.checkScoreAchievements();
	        		   mParentActivity.checkNinjasKilledAchievements();
	        		   
	        		   //COMBOS
	        		   if (combo>1) {
			        		   mParentActivity.runOnUiThread(new Runnable() {
			        			   @Override 
			        			   public void run() { 
			        				   mParentActivity.createComboTextView(killCombo);
			        			   }
			        		   });
		        		   

	        		   }
	        		   
	        		   //Achievements
	        		   if (combo>maxCombo) {
	        			   maxCombo=combo;
				   	    	mParentActivity.checkComboAchievements(combo);
				   	   }
	        		   
	        		   mParentActivity.runOnUiThread(new Runnable() {
	        			   @Override 
	        			   public void run() { 
				 		     // The popup shows points * killCombo, the same amount as the score
				 		     // increase above.
				 		     mParentActivity.createNewScoreTextView(ninjaFigure.points * killCombo, ninjaFigure.xPosition, ninjaFigure.yPosition);
				 		     mParentActivity.soundNinjaKilled();
				 		    }
				 		});
				      // A ninja is removed only when hit() returns true; otherwise it stays and
				      // only the shuriken is used up.
				      mNinjaArray.remove(ninjaFigure);
	        	   }
		
				  // The shuriken is consumed by any hit, whether or not the ninja died.
				  mShurikenArray.remove(shurikenFigure);
				  break; //A shuriken can only hit one ninja
				 
				}
			}
		}
		
		//If all enemies was killed LEVEL UP
    	if (mNinjaArray.size()==0) {
    		// Clearing every ninja raises the level; initLevel(true) then refills the list and
    		// grants the bonus shurikens.
    		this.level++;
			this.initLevel(true);
		    }
    	
    	//Game over if shurikens ran out and all shurikens have left the game
    	if ((mShurikenArray.size() == 0) && (shurikensRemaining==0) && !MainGamePanel.tryToEndRound) {
			// The latch is set before the call, so later updates do not ask the activity to end
			// the round again.
			MainGamePanel.tryToEndRound = true;
			mParentActivity.tryToEndRound(score, level);
		}
	}
}
