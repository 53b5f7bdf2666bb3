/*
 * Runs one round of a single-player letter puzzle, and passes the running score on by restarting
 * itself for the next round. onCreate picks an unused word from a string-array resource and builds
 * a row of shuffled letter tiles above a row of empty slots. It then chains intro animations; the
 * last one enables the buzzer and jokers and starts a background task that reveals a few letters
 * into their slots. Pressing the buzzer, or the reveal finishing, starts three tasks that share
 * fields and cancel flags: one places tapped tiles into the next empty slot and checks each, one
 * blinks the slot after it, and one counts down. A wrong letter or the countdown reaching zero
 * ends the game with an optional high-score entry; filling every slot wins and adds points; a
 * joker skips the round.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quanovo.lettermix.custom.TextViewUpsideDown;
import quanovo.lettermix.dialog.DialogResult;
import quanovo.lettermix.dialog.DialogTitleEditTextButtons;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Implements DialogResult so the high-score dialog opened by the next button can report back
 * through dialogResult.
 */
public class GameSingleplayer extends Activity implements DialogResult {
	// screen
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Screen width in pixels, the budget that checkIfLettersFit shrinks the tiles against.
	 */
	private int displayWidth;
	
	// extras
	private int round;
	/**
	 * Points, jokers and round arrive in the starting intent and are passed on to the next round's
	 * intent by the next button.
	 */
	private int points;
	/**
	 * Holds the names of the jokers still available; using one strips its colour name, and
	 * contains checks decide which skip buttons exist.
	 */
	private String joker;

	// round
	private String category;
	/**
	 * After setContent this has its space removed, so its indices match the slot children;
	 * wordOriginal keeps the spaced form for the solution screen.
	 */
	private String word;
	private String wordOriginal;
	/**
	 * How many letters the reveal task gives away, falling by one every five rounds from 5 down to
	 * 1.
	 */
	private int solvedLettersCount;
	/**
	 * Letters the player placed correctly this round; added to the round's base points on a win.
	 */
	private int letters = 0;
	private int pointsNew = 0;
	/**
	 * time is the full countdown in seconds from a resource; timeLeft is the live value that
	 * TimerTask decrements and each placed letter resets.
	 */
	private int time;
	private int timeLeft;
	/**
	 * Only assigned on Honeycomb and later; older versions call execute(), which does not read it.
	 */
	private Executor executor;

	// game
	private Button buttonPlayer1;
	/**
	 * Written on a task's background thread and read in that task's onProgressUpdate, so each
	 * value must be consumed before the next tick overwrites it.
	 */
	private String letter;
	private TextView textViewMixedUp;
	private TextView textViewNormal;
	private TextView selectedTextView;
	private PositionLettersTask positionLettersTask;
	private PositionSelectedLettersTask positionSelectedLettersTask;
	private BlinkingTask blinkingTask;
	private TimerTask timerTask;
	/**
	 * Cancel flags polled by the task loops; set from the buzzer, the joker buttons and the tasks
	 * themselves.
	 */
	private boolean cancelPositionLettersTask = false;
	private volatile boolean cancelPositionSelectedLettersTask = false;
	// Set while a taken letter is placed and checked; the loop takes the next one only after that.
	private volatile boolean letterPending = false;
	private boolean cancelBlinkingTask = false;
	private boolean cancelTimerTask = false;
	/**
	 * buzzersActive is true only between the end of the intro animations and the start of the
	 * answering phase, so the buzzer fires once; buzzerPressed stays true afterwards and gates
	 * tile taps.
	 */
	private boolean buzzersActive = false;
	private boolean buzzerPressed = false;
	/**
	 * Slots filled so far, by reveals and by correct taps; the round is won when it reaches the
	 * spaceless word length.
	 */
	private int positionedLetters = 0;
	/**
	 * jokerTaken suppresses the win and loss handling of tasks still finishing after a skip.
	 */
	private boolean jokersActive = false;
	private boolean jokerTaken = false;
	/**
	 * Slot indices filled by the reveal task, appended in reveal order.
	 */
	private List<Integer> listAlreadyPositioned = new ArrayList<Integer>();
	// PositionSelectedLettersTask polls this list and its cancel flag in a loop on another thread, so
	// both must be thread-safe for the loop to see taps and the cancel.
	private List<TextView> listSelectedTextViews = Collections.synchronizedList(new ArrayList<TextView>());
	/**
	 * emptyTextView is the slot receiving the current tapped letter and nextEmptyTextView the
	 * empty slot after it, which BlinkingTask flashes; both are set on the background thread of
	 * PositionSelectedLettersTask.
	 */
	private TextView emptyTextView;
	private TextView nextEmptyTextView;
	
	// views
	private TextView textViewPlayer1;
	private LinearLayout linearLayoutGame;
	private LinearLayout linearLayoutLettersMixedUp;
	private LinearLayout linearLayoutLettersNormal;
	private LinearLayout linearLayoutMixedUp;
	private LinearLayout linearLayoutCategory;
	private TextView textViewCategory;
	private LinearLayout linearLayoutJokers;
	/**
	 * Intro chain: alphaExit hides the category, translateBottomTop brings in the slot row,
	 * translateLeftRight brings in the tiles; alphaEnterNoOffset on the solution screen leads on
	 * to the ranking screen.
	 */
	private Animation translateLeftRight;
	private Animation translateBottomTop;
	private Animation alphaExit;
	private Animation alphaEnter;
	private Animation alphaEnterNoOffset;

	// solution
	private FrameLayout frameLayoutSolution;
	private String status;
	private TextView textViewStatus;
	private TextView textViewWord;
	
	// ranking
	private FrameLayout frameLayoutRanking;
	private TextView textViewRounds;
	private TextView textViewPoints;
	private ImageView imageViewSkip1;
	private ImageView imageViewSkip2;
	private ImageView imageViewSkip3;
	private FrameLayout frameLayoutSkip1;
	private FrameLayout frameLayoutSkip2;
	private FrameLayout frameLayoutSkip3;
	/**
	 * 10dp in pixels, the gradient radius of the joker dots on the ranking screen.
	 */
	private int radiusJoker;

	// dialog
	private DialogTitleEditTextButtons dialogTitleEditTextButtons;

	// button to continue game
	private ImageButton imageButtonNext;

	// joker buttons
	private Button buttonSkip1;
	private Button buttonSkip2;
	private Button buttonSkip3;

	// sizes
	private int letterMixedUpWidth = 48;
	private int letterMixedUpHeight = 64;
	private float scale;
	private float scaleFactor = 0.625f;
	
	// highscore list
	private List<String> highscoreList;
	/**
	 * Insert position for the current score in highscoreList, whose entries are
	 * "points;name;millis;uuid" strings kept in descending order of points by this insert
	 * position.
	 */
	private int highscoreListIndex;

	// game over
	private boolean gameOver = false;
	/**
	 * gameOver switches the next button from starting another round to the high-score dialog or
	 * quitting; this flag decides between those two.
	 */
	private boolean goodEnoughForHighscoreList = false;
	
	// timebar
	private FrameLayout frameLayoutTimeBar;
	/**
	 * timeBarWidth and timeBarHeight stay 0 until the global layout listener measures the bar;
	 * timeBarWidthCurrent is computed on the reveal thread and applied on the UI thread.
	 */
	private int timeBarWidthCurrent;
	private int timeBarWidth = 0;
	private int timeBarHeight;
	
	// thinking
	private int thinkingTime;

	// ads
	private AdView adView;
	private LinearLayout linearLayoutAdPlaceholder;
	
	// ================================================= //

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_singleplayer);
		
		// Pro builds hide the ad placeholder and skip the ad request below.
		if (this.getResources().getBoolean(R.bool.is_pro))
			findViewById(R.id.linearLayoutAdPlaceholder).setVisibility(View.GONE);

		float density = this.getResources().getDisplayMetrics().density;
		// dp to pixels with rounding: at density 1.5, 40dp gives (int) 60.5 = 60 px.
		int radius = (int) (40 * density + 0.5f);
		radiusJoker = (int) (10 * density + 0.5f);

		// Each of the four buzzer drawables gets the same radial gradient radius.
		GradientDrawable gradientDrawable1 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer1);
		gradientDrawable1.setGradientRadius(radius);
		GradientDrawable gradientDrawable2 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer2);
		gradientDrawable2.setGradientRadius(radius);
		GradientDrawable gradientDrawable3 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer3);
		gradientDrawable3.setGradientRadius(radius);
		GradientDrawable gradientDrawable4 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer4);
		gradientDrawable4.setGradientRadius(radius);

		// Countdown starts full; timeLeft is later reset to time + 1 for each placed letter.
		timeLeft = time = getResources().getInteger(R.integer.time);

		Display display = getWindowManager().getDefaultDisplay();
		// Several long-looping tasks must run at once, and on newer versions plain execute() runs
		// tasks one at a time, so the thread-pool executor is taken here along with the
		// Point-based screen size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executor = AsyncTask.THREAD_POOL_EXECUTOR;
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
		} else
			displayWidth = display.getWidth();

		// Must precede findViewsById, which loads the animations through this field.
		context = this;

		getExtras();

		// ================================================= //

		// read words to guess
		String[] words = getResources().getStringArray(R.array.words);

		// initialize sharedPrefs
		SharedPreferences sharedPreferences = getSharedPreferences(
				"sharedPrefrences", MODE_PRIVATE);
		// The word pool lives in these prefs: "count" is how many words are unused, "initialCount"
		// is the array size at the last reset, and each unused index has a key mapping to itself;
		// the pool refills when it is empty or the array size changed.
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// write sharedPrefs
		if (sharedPreferences.getInt("count", 0) == 0
				|| sharedPreferences.getInt("initialCount", 0) != words.length) {
			editor.putInt("count", words.length);
			editor.putInt("initialCount", words.length);
			for (int i = 0; i < words.length; i++)
				editor.putInt(String.valueOf(i), i);
			editor.commit();
		}

		// get sharedprefs
		int count = sharedPreferences.getInt("count", 0);
		// Collects indices whose key still exists; with 5 words of which 1 and 3 are used, count
		// is 3, the list is [0, 2, 4] and the random draw below picks position 0, 1 or 2.
		List<Integer> listIndices = new ArrayList<Integer>();
		for (int i = 0; i < words.length; i++)
			if (sharedPreferences.getInt(String.valueOf(i), -1) != -1)
				listIndices.add(i);

		// get word to guess
		int index = (int) (Math.random() * count);
		// Each array entry is "category;word".
		word = words[listIndices.get(index)].split(";")[1];
		category = words[listIndices.get(index)].split(";")[0];
		wordOriginal = word;
		count--;

		// write sharedPrefs
		editor.putInt("count", count);
		// Removing the key and lowering count marks the drawn word as used for later rounds.
		editor.remove(String.valueOf(listIndices.get(index)));
		editor.commit();

		// find views by id
		findViewsById();
		
		// fill content
		setContent();
		
        // wait for timeBar views to be layouted completely
        ViewTreeObserver viewTreeObserver = frameLayoutTimeBar.getViewTreeObserver();
        // The bar's size is only known after layout; the listener stores it once and removes
        // itself, so later layout passes, including those caused by the bar resizing itself, do
        // not overwrite the full width.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {    
            @Override
            public void onGlobalLayout()
            {
            	Log.d("log", "## " + frameLayoutTimeBar.getHeight() + "/" + frameLayoutTimeBar.getWidth());
            	timeBarHeight = frameLayoutTimeBar.getHeight();
            	timeBarWidth = frameLayoutTimeBar.getWidth();
            	
            	frameLayoutTimeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        
		// ================================================= //

		// override animation listeners
		alphaExit.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				linearLayoutCategory.setVisibility(View.GONE);
				linearLayoutLettersNormal.setVisibility(View.VISIBLE);
				linearLayoutLettersNormal.startAnimation(translateBottomTop);
			}
		});
		translateBottomTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				linearLayoutMixedUp.setVisibility(View.VISIBLE);
				linearLayoutLettersMixedUp.startAnimation(translateLeftRight);
			}
		});
		translateLeftRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The buzzer and jokers become live, and the reveal starts, only now that the
				// tiles are on screen.
				buzzersActive = true;
				jokersActive = true;
				positionLettersTask = new PositionLettersTask();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					positionLettersTask.execute();
				else
					positionLettersTask.executeOnExecutor(executor);
			}
		});
		alphaEnterNoOffset.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The ranking screen follows the solution screen's fade-in.
				showFrameLayoutRanking();
			}
		});
		
		// Starts the intro chain; without it the reveal task and the buzzer would never become
		// active.
		linearLayoutCategory.startAnimation(alphaExit);
		
		// ================================================= //

		buttonPlayer1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buzzer ends the reveal phase early: it stops the reveal task through its
				// flag and starts the placement, blinking and countdown tasks, the same sequence
				// the reveal task runs when it finishes on its own.
				if (buzzersActive) {
					buzzersActive = false;
					cancelPositionLettersTask = true;
					buzzerPressed = true;
					linearLayoutGame
							.setBackgroundResource(R.drawable.gradient_player1);

					positionSelectedLettersTask = new PositionSelectedLettersTask();

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						positionSelectedLettersTask.execute();
					else
						positionSelectedLettersTask
								.executeOnExecutor(executor);

					blinkingTask = new BlinkingTask();

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						blinkingTask.execute();
					else
						blinkingTask.executeOnExecutor(executor);

					timerTask = new TimerTask();

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						timerTask.execute();
					else
						timerTask.executeOnExecutor(executor);
				}
			}
		});
		
		// ================================================= //
		
		imageButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continuing restarts this activity with round + 1 and the current points and
				// jokers; finish drops the finished round from the back stack.
				if (!gameOver) {
					round++;

					Intent intent = new Intent(getApplicationContext(),
							GameSingleplayer.class);
					intent.putExtra("points", points);
					intent.putExtra("joker", joker);
					intent.putExtra("round", round);

					startActivity(intent);
					finish();
				} else {
					if (goodEnoughForHighscoreList) {
						// The index is zero-based; the shown rank is one-based.
						int rank = highscoreListIndex + 1;

						// Request code 1 routes the result to dialogResult, where button position
						// 1 saves the score.
						dialogTitleEditTextButtons = new DialogTitleEditTextButtons(
								context, R.style.dialog, 1, GameSingleplayer.this, String.format(getResources().getString(R.string.rank_x), rank),
								getResources().getString(R.string.save),
								getResources().getString(R.string.cancel));

						dialogTitleEditTextButtons.show();
					} else
						finish();
				}
			}
		});

		// ================================================= //

		if (joker.contains("green"))
			buttonSkip1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A joker held in the string enables its skip button; otherwise its frame is
					// hidden. A skip stops every task and shows the solution with no status;
					// gameOver stays false and pointsNew stays 0, so the next button carries on at
					// the next round with points unchanged.
					if (jokersActive) {
						jokerTaken = true;
						jokersActive = false;
						buzzersActive = false;
						cancelPositionLettersTask = true;
						cancelPositionSelectedLettersTask = true;
						cancelBlinkingTask = true;
						cancelTimerTask = true;
						// Removes only this colour's name, so the other jokers carry over in the
						// intent.
						joker = joker.replaceAll("green", "");
						status = "";
						showFrameLayoutSolution();
					}
				}
			});
		else
			frameLayoutSkip1.setVisibility(View.GONE);
		
		if (joker.contains("purple"))
			buttonSkip2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (jokersActive) {
						jokerTaken = true;
						jokersActive = false;
						buzzersActive = false;
						cancelPositionLettersTask = true;
						cancelPositionSelectedLettersTask = true;
						cancelBlinkingTask = true;
						cancelTimerTask = true;
						joker = joker.replaceAll("purple", "");
						status = "";
						showFrameLayoutSolution();
					}
				}
			});
		else
			frameLayoutSkip2.setVisibility(View.GONE);

		if (joker.contains("blue"))
			buttonSkip3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (jokersActive) {
						jokerTaken = true;
						jokersActive = false;
						buzzersActive = false;
						cancelPositionLettersTask = true;
						cancelPositionSelectedLettersTask = true;
						cancelBlinkingTask = true;
						cancelTimerTask = true;
						joker = joker.replaceAll("blue", "");
						status = "";
						showFrameLayoutSolution();
					}
				}
			});
		else
			frameLayoutSkip3.setVisibility(View.GONE);
		
		// ================================================= //
		
		if (!this.getResources().getBoolean(R.bool.is_pro)) {
			AdRequest adRequest = new AdRequest();
			// Debug builds register the emulator and the configured devices as ad test devices.
			if (getResources().getBoolean(R.bool.debug)) {
				adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest.addTestDevice(getResources().getString(R.string.test_devices));
			}
			
			adView.loadAd(adRequest);
			
			linearLayoutAdPlaceholder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the placeholder opens the pro link from resources.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro)));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Reads the three extras passed by the caller or the previous round, then derives the round's
	 * reveal count and thinking time.
	 */
	private void getExtras() {
		// get extras
		Bundle extras = getIntent().getExtras();
		points = extras.getInt("points");
		joker = extras.getString("joker");
		round = extras.getInt("round");

		// determine solved letter count and thinking time
		if (round <= 5)
			solvedLettersCount = 5;
		else if (round >= 6 && round <= 10)
			solvedLettersCount = 4;
		else if (round >= 11 && round <= 15)
			solvedLettersCount = 3;
		else if (round >= 16 && round <= 20)
			solvedLettersCount = 2;
		else
			solvedLettersCount = 1;
		
		// Reveal phase length in milliseconds, 2500 per revealed letter: round 7 falls in the 6 to
		// 10 band, giving 4 letters over 10000 ms.
		thinkingTime = solvedLettersCount * 2500;
	}

	private void findViewsById() {
		buttonPlayer1 = (Button) findViewById(R.id.buttonPlayer1);
		linearLayoutGame = (LinearLayout) findViewById(R.id.linearLayoutGame);
		linearLayoutLettersMixedUp = (LinearLayout) findViewById(R.id.linearLayoutLettersMixedUp);
		linearLayoutLettersNormal = (LinearLayout) findViewById(R.id.linearLayoutLettersNormal);
		linearLayoutMixedUp = (LinearLayout) findViewById(R.id.linearLayoutMixedUp);
		textViewCategory = (TextView) findViewById(R.id.textViewCategory);
		linearLayoutCategory = (LinearLayout) findViewById(R.id.linearLayoutCategory);
		frameLayoutSolution = (FrameLayout) findViewById(R.id.frameLayoutSolution);
		textViewStatus = (TextView) findViewById(R.id.textViewStatus);
		textViewWord = (TextView) findViewById(R.id.textViewWord);
		frameLayoutRanking = (FrameLayout) findViewById(R.id.frameLayoutRanking);
		textViewRounds = (TextView) findViewById(R.id.textViewRounds);
		imageButtonNext = (ImageButton) findViewById(R.id.imageButtonNext);
		adView = (AdView) findViewById(R.id.adView);
		textViewPlayer1 = (TextView) findViewById(R.id.textViewPlayer1);
		textViewPoints = (TextView) findViewById(R.id.textViewPoints);
		frameLayoutSkip1 = (FrameLayout) findViewById(R.id.frameLayoutSkip1);
		buttonSkip1 = (Button) findViewById(R.id.buttonSkip1);
		frameLayoutSkip2 = (FrameLayout) findViewById(R.id.frameLayoutSkip2);
		buttonSkip2 = (Button) findViewById(R.id.buttonSkip2);
		frameLayoutSkip3 = (FrameLayout) findViewById(R.id.frameLayoutSkip3);
		buttonSkip3 = (Button) findViewById(R.id.buttonSkip3);
		imageViewSkip1 = (ImageView) findViewById(R.id.imageViewSkip1);
		imageViewSkip2 = (ImageView) findViewById(R.id.imageViewSkip2);
		imageViewSkip3 = (ImageView) findViewById(R.id.imageViewSkip3);
		linearLayoutJokers = (LinearLayout) findViewById(R.id.linearLayoutJokers);
		frameLayoutTimeBar = (FrameLayout) findViewById(R.id.frameLayoutTimeBar);
		linearLayoutAdPlaceholder = (LinearLayout) findViewById(R.id.linearLayoutAdPlaceholder);
		translateLeftRight = AnimationUtils.loadAnimation(context, R.anim.translate_left_right);
		translateBottomTop = AnimationUtils.loadAnimation(context, R.anim.translate_bottom_top);
		alphaExit = AnimationUtils.loadAnimation(context, R.anim.alpha_exit);
		alphaEnter = AnimationUtils.loadAnimation(context, R.anim.alpha_enter);
		alphaEnterNoOffset = AnimationUtils.loadAnimation(context, R.anim.alpha_enter_no_offset);
	}
	
	private void setContent() {
		// remove the space from the word and remember its position
		boolean space = false;
		// positionOfSpace is the length of the part before the space; for "ICE CREAM" the word
		// becomes "ICECREAM" with positionOfSpace 3, so slot 3 gets an extra left margin. Without
		// a space it equals the length, and no slot matches.
		int positionOfSpace = word.length();
		if (word.contains(" ")) {
			String[] temp = word.split(" ");
			positionOfSpace = temp[0].length();
			word = temp[0] + temp[1];
			space = true;
		}

		// generate a new string with original letters
		StringBuilder temp = new StringBuilder(word);
		// Each step draws a random remaining character and deletes it, so mixedUp is a permutation
		// of word that uses every letter once.
		StringBuilder mixedUp = new StringBuilder();
		for (int i = 0; i < word.length(); i++) {
			int index = (int) (Math.random() * temp.length());
			mixedUp.append(temp.charAt(index));
			temp.deleteCharAt(index);
		}
		
		// add textViews/letters to linearlayout
		scale = this.getResources().getDisplayMetrics().density;
		// setContent runs once per activity, so the dp values are converted to pixels only once.
		letterMixedUpWidth = (int) (letterMixedUpWidth * scale + 0.5f);
		letterMixedUpHeight = (int) (letterMixedUpHeight * scale + 0.5f);

		// Must run before the layout params below, which read the possibly shrunk tile size; a
		// false result also shrinks the text.
		boolean fit = checkIfLettersFit(word, space);
		int width = letterMixedUpWidth;
		int height = letterMixedUpHeight;

		layoutInflater = getLayoutInflater();
		LinearLayout.LayoutParams layoutParamsMixedUp = new LinearLayout.LayoutParams(width, height);
		layoutParamsMixedUp.rightMargin = (int) (2 * scale + 0.5f);
		LinearLayout.LayoutParams layoutParamsMixedUpNoMargin = new LinearLayout.LayoutParams(width, height);
		
		// Slots are 0.625 of the tile size; for example, a 72×96 px tile gives 45×60 px slots.
		width = (int) (letterMixedUpWidth * scaleFactor);
		height = (int) (letterMixedUpHeight * scaleFactor);
		LinearLayout.LayoutParams layoutParamsNormal = new LinearLayout.LayoutParams(width, height);
		layoutParamsNormal.rightMargin = (int) (2 * scale + 0.5f);
		LinearLayout.LayoutParams layoutParamsNormalNoMargin = new LinearLayout.LayoutParams(width, height);
		LinearLayout.LayoutParams layoutParamsNormalSpace = new LinearLayout.LayoutParams(width, height);
		layoutParamsNormalSpace.leftMargin = (int) (16 * scale + 0.5f);
		layoutParamsNormalSpace.rightMargin = (int) (2 * scale + 0.5f);
		
		// Each tile's id is its index in the row, which the lookup of a tile from its upside-down
		// twin relies on.
		int id = 0;
		for (int i = 0; i < mixedUp.length(); i++) {
			TextView textViewLetterMixedUp = (TextView) layoutInflater.inflate(R.layout.text_view_letter_mixed_up, null);
			// getTextSize is in pixels, so the shrunken size is set in pixels too.
			if (!fit)
				textViewLetterMixedUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewLetterMixedUp.getTextSize() * scaleFactor);
			
			// remove margin from last textView/letter
			if (i < word.length() - 1)
				textViewLetterMixedUp.setLayoutParams(layoutParamsMixedUp);
			else
				textViewLetterMixedUp.setLayoutParams(layoutParamsMixedUpNoMargin);
			
			textViewLetterMixedUp.setText(String.valueOf(mixedUp.charAt(i)));
			textViewLetterMixedUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap queues the tile only in the answering phase, only if it still shows a
					// letter (placed tiles are blanked), and only once.
					if (buzzerPressed && ((TextView) view).getText().length() != 0 && !listSelectedTextViews.contains(view)) {
						listSelectedTextViews.add((TextView) view);
					}
				}
			});
			textViewLetterMixedUp.setId(id);
			linearLayoutLettersMixedUp.addView(textViewLetterMixedUp);

			TextView textViewLetterNormal = (TextView) layoutInflater.inflate(R.layout.text_view_letter_normal, null);
			if (!fit)
				textViewLetterNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewLetterNormal.getTextSize() * scaleFactor);
			// The last slot drops its right margin so the row ends flush, as the last tile does
			// above.
			if (i < word.length() - 1)
				textViewLetterNormal.setLayoutParams(layoutParamsNormal);
			else
				textViewLetterNormal.setLayoutParams(layoutParamsNormalNoMargin);
			// The slot right after the space gets the wide left margin, overriding the params set
			// just above.
			if (i == positionOfSpace)
				textViewLetterNormal.setLayoutParams(layoutParamsNormalSpace);
			linearLayoutLettersNormal.addView(textViewLetterNormal);

			// generate upside down textviews/letters (not added to any layout)
			TextViewUpsideDown textViewLetterMixedUpUpsideDown = (TextViewUpsideDown) layoutInflater.inflate(R.layout.text_view_letter_mixed_up_upside_down, null);
			if (!fit)
				textViewLetterMixedUpUpsideDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewLetterMixedUpUpsideDown.getTextSize() * scaleFactor);
			if (i < word.length() - 1)
				textViewLetterMixedUpUpsideDown.setLayoutParams(layoutParamsMixedUp);
			else
				textViewLetterMixedUpUpsideDown.setLayoutParams(layoutParamsMixedUpNoMargin);
			// The upside-down tiles hold mixedUp in reverse, so the one with id i shows the letter
			// of tile n-1-i; with 5 tiles, id 1 shows mixedUp[3], the letter of child 3.
			textViewLetterMixedUpUpsideDown.setText(String.valueOf(mixedUp.charAt(mixedUp.length() - 1 - i)));
			textViewLetterMixedUpUpsideDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Queues the matching normal tile rather than this view, so the duplicate
					// check and the later blanking act on one set of views.
					TextView twin = (TextView) linearLayoutLettersMixedUp.getChildAt(linearLayoutLettersMixedUp.getChildCount()-1 - view.getId());
					if (buzzerPressed && ((TextView) view).getText().length() != 0 && !listSelectedTextViews.contains(twin)) {
						listSelectedTextViews.add(twin);
					}
				}
			});
			textViewLetterMixedUpUpsideDown.setId(id);

			TextViewUpsideDown textViewLetterNormalUpsideDown = (TextViewUpsideDown) layoutInflater.inflate(R.layout.text_view_letter_normal_upside_down, null);
			if (!fit)
				textViewLetterNormalUpsideDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewLetterNormalUpsideDown.getTextSize() * scaleFactor);
			if (i < word.length() - 1)
				textViewLetterNormalUpsideDown.setLayoutParams(layoutParamsNormal);
			else
				textViewLetterNormalUpsideDown.setLayoutParams(layoutParamsNormalNoMargin);
			// Mirrors the space margin: in the reversed reading "MAERC ECI" of "ICECREAM" (length
			// 8, positionOfSpace 3) the gap falls before i = 5.
			if (positionOfSpace != word.length() && word.length() - i == positionOfSpace)
				textViewLetterNormalUpsideDown.setLayoutParams(layoutParamsNormalSpace);

			id++;
		}

		// set category for guessing
		textViewCategory.setText(category);
	}

	/**
	 * A win adds base points by five-round band plus one per correctly tapped letter: round 12
	 * with 3 placed letters gives 80 + 3 = 83. A loss ends the game, checks the high-score table
	 * and turns the next button into a quit icon.
	 */
	private void calculateScores(boolean win) {
		gameOver = !win;

		// rounds&letters => points
		if (win) {
			if (round <= 5)
				pointsNew = 60 + letters;
			else if (round >= 6 && round <= 10)
				pointsNew = 70 + letters;
			else if (round >= 11 && round <= 15)
				pointsNew = 80 + letters;
			else if (round >= 16 && round <= 20)
				pointsNew = 90 + letters;
			else
				pointsNew = 100 + letters;

			points += pointsNew;
		}
		else {
			goodEnoughForHighscoreList();
			
			imageButtonNext.setImageResource(R.drawable.icon_quit);
		}
	}
	
	/**
	 * Decides whether the points earn a table entry and where it goes; zero points never qualify.
	 * A table with fewer than 10 entries always accepts, at the first entry with fewer points or
	 * at the end: stored 120, 90, 40 with 100 points gives index 1. A full table accepts only
	 * scores above the tenth entry, and then some entry is lower, so the index is always set.
	 */
	private void goodEnoughForHighscoreList() {
		SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefrences", MODE_PRIVATE);

		if (points == 0)
			return;

		int highscoreCount = sharedPreferences.getInt("highscoreCount", 0);
		if (highscoreCount == 0) {
			highscoreListIndex = 0;
			highscoreList = new ArrayList<String>();
			goodEnoughForHighscoreList = true;
		} else if (highscoreCount < 10) {
			highscoreListIndex = highscoreCount;
			highscoreList = new ArrayList<String>();
			boolean set = false;
			for (int i = 0; i < highscoreCount; i++) {
				highscoreList.add(sharedPreferences.getString("highscore" + i, ""));
				if (!set && points > Integer.parseInt(highscoreList.get(i).split(";")[0])) {
					highscoreListIndex = i;
					set = true;
				}
			}
			goodEnoughForHighscoreList = true;
		} else {
			// "highscore9" holds the tenth and lowest stored score.
			int points10 = Integer.parseInt(sharedPreferences.getString("highscore9", "").split(";")[0]);
			if (points > points10) {
				highscoreList = new ArrayList<String>();
				boolean set = false;
				for (int i = 0; i < highscoreCount; i++) {
					highscoreList.add(sharedPreferences.getString("highscore" + i, ""));
					if (!set && points > Integer.parseInt(highscoreList.get(i).split(";")[0])) {
						highscoreListIndex = i;
						set = true;
					}
				}
				goodEnoughForHighscoreList = true;
			}
		}
	}

	/**
	 * An empty status, set by the jokers, hides the status line; the word is shown with its space.
	 */
	private void showFrameLayoutSolution() {
		if (status.length() != 0)
			textViewStatus.setText(status);
		else
			textViewStatus.setVisibility(View.GONE);

		textViewWord.setText(wordOriginal);

		frameLayoutSolution.setVisibility(View.VISIBLE);
		frameLayoutSolution.startAnimation(alphaEnterNoOffset);
	}

	/**
	 * Chooses singular or plural wording, and shows the round's gain unless the game is over.
	 */
	private void showFrameLayoutRanking() {
		if (round > 1)
			textViewRounds.setText(String.format(getResources().getString(R.string.x_rounds_played), round));
		else
			textViewRounds.setText(String.format(getResources().getString(R.string.x_round_played), round));

		if (!gameOver)
			textViewPoints.setText(getResources().getString(R.string.points) + " " + points + " (+" + pointsNew + ")");
		else
			textViewPoints.setText(getResources().getString(R.string.points) + " " + points);

		// The jokers row is hidden entirely when joker has length exactly 2; otherwise each dot
		// shows only for a joker still held.
		if (joker.length() != 2) {
			if (joker.contains("green")) {
				GradientDrawable gradientDrawable2 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking2);
				gradientDrawable2.setGradientRadius(radiusJoker);
				imageViewSkip1.setBackgroundDrawable(gradientDrawable2);
			} else
				imageViewSkip1.setVisibility(View.GONE);	

			if (joker.contains("purple")) {
				GradientDrawable gradientDrawable3 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking3);
				gradientDrawable3.setGradientRadius(radiusJoker);
				imageViewSkip2.setBackgroundDrawable(gradientDrawable3);
			} else
				imageViewSkip2.setVisibility(View.GONE);
			
			if (joker.contains("blue")) {
				GradientDrawable gradientDrawable4 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking4);
				gradientDrawable4.setGradientRadius(radiusJoker);
				imageViewSkip3.setBackgroundDrawable(gradientDrawable4);
			} else
				imageViewSkip3.setVisibility(View.GONE);
		} else {
			linearLayoutJokers.setVisibility(View.GONE);
		}

		frameLayoutRanking.setVisibility(View.VISIBLE);
		frameLayoutRanking.startAnimation(alphaEnter);
	}

	/**
	 * Shrinks the tile size by about 10% per step until n tiles, n-1 gaps of 2dp and two 4dp
	 * margins fit the display width; false means a shrink happened. At density 1.5 and width 480
	 * px with 8 letters, 72 px tiles need 609 px, 65 need 553, 58 need 497, and 52 need 449, which
	 * fits.
	 */
	private boolean checkIfLettersFit(String word, boolean space) {
		boolean fit = true;
		
		// width of margin*2 + letters + gaps between letters
		while (word.length() * letterMixedUpWidth + (word.length() - 1) * (int) (2 * scale + 0.5f) + (int) (4 * scale + 0.5f) * 2 > displayWidth) {
			letterMixedUpWidth -= (int) (letterMixedUpWidth * 0.1 + 0.5);
			letterMixedUpHeight -= (int) (letterMixedUpHeight * 0.1 + 0.5);
			
			fit = false;
		}
		
		return fit;
	}

	@Override
	public void dialogResult(int requestCode, int position) {
		if (requestCode == 1) {
			if (position == 1) {
				SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefrences", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// The entry joins points, the stored player name, the current time and a random
				// UUID; after inserting it at its rank, only the first 10 are written back, so an
				// eleventh entry falls off.
				highscoreList.add(highscoreListIndex, points + ";" + sharedPreferences.getString("highscoreName", "") + ";" + System.currentTimeMillis() + ";" + UUID.randomUUID().toString());

				for (int i = 0; i < Math.min(highscoreList.size(), 10); i++)
					editor.putString("highscore" + i, highscoreList.get(i));
				editor.putInt("highscoreCount", Math.min(highscoreList.size(), 10));
				editor.commit();
			}

			// The activity ends whichever button was pressed.
			finish();
		}
	}

	/**
	 * Reveal phase: ticks every 10 ms for solvedLettersCount × 250 ticks, which is thinkingTime,
	 * revealing one tile every 2500 ms and shrinking the time bar each tick. Returns -1 when
	 * cancelled by the buzzer or a joker, and 0 when the time runs out.
	 */
	private class PositionLettersTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int elapsedTime = 0;
			
			int time = thinkingTime;
			for (int i = 0; i < solvedLettersCount * 250; i++) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (cancelPositionLettersTask)
					return -1;

				elapsedTime += 10;
				

				if (elapsedTime%2500 == 0) {
					// At tick i = 249 the elapsed time is 2500 and i / 250 = 0; at i = 499 it is
					// 5000 and the index is 1, so tiles are revealed in shuffled order from the
					// left.
					textViewMixedUp = (TextView) linearLayoutLettersMixedUp.getChildAt(i / 250);
					letter = (String) textViewMixedUp.getText();

					// Finds the letter's slot from the right, stepping left past slots that
					// already show it, so repeated letters fill distinct slots; in "LEVEL" a
					// second L goes to slot 0 once slot 4 holds one.
					int index = word.lastIndexOf(letter);
					textViewNormal = (TextView) linearLayoutLettersNormal.getChildAt(index);
					while (((String) textViewNormal.getText()).compareToIgnoreCase(letter) == 0) {
						index = word.lastIndexOf(letter, index - 1);
						textViewNormal = (TextView) linearLayoutLettersNormal.getChildAt(index);
					}

					listAlreadyPositioned.add(index);
				}
				
				time -= 10;
				// The bar width is proportional to the remaining thinking time: after 1000 ms of
				// 5000 the bar is 4/5 of its measured width.
				timeBarWidthCurrent = (int) ((float) time/(float) thinkingTime*timeBarWidth);
				publishProgress(elapsedTime);
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only the tick that revealed a letter carries a multiple of 2500, so this applies the
			// fields set for that reveal.
			if (progress[0]%2500 == 0) {
				textViewMixedUp.setText("");
				textViewNormal.setText(letter);
				// Revealed letters count towards positionedLetters, so the win check compares them
				// and the letters placed right with the word length.
				positionedLetters++;
			}
			
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(timeBarWidthCurrent, timeBarHeight);
			frameLayoutTimeBar.setLayoutParams(layoutParams);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Running out of reveal time starts the answering phase exactly as the buzzer would; a
			// cancelled run does nothing because the buzzer or a joker has already taken over.
			if (result == 0) {
				buzzersActive = false;
				cancelPositionLettersTask = true;
				buzzerPressed = true;
				linearLayoutGame
						.setBackgroundResource(R.drawable.gradient_player1);

				positionSelectedLettersTask = new PositionSelectedLettersTask();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					positionSelectedLettersTask.execute();
				else
					positionSelectedLettersTask.executeOnExecutor(executor);

				blinkingTask = new BlinkingTask();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					blinkingTask.execute();
				else
					blinkingTask.executeOnExecutor(executor);

				timerTask = new TimerTask();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					timerTask.execute();
				else
					timerTask.executeOnExecutor(executor);
			}
		}
	}

	/**
	 * Placement loop: polls the tap queue on a background thread and, for each tapped tile,
	 * publishes the index of the first empty slot, which onProgressUpdate fills and hands to
	 * CheckIfCorrectTask. It waits on letterPending between letters and ends when its cancel flag
	 * is set or the slots run out, also stopping the blink and timer tasks.
	 */
	private class PositionSelectedLettersTask extends
			AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Sets the first empty slot as the blink target before any tap.
			int index = 0;
			nextEmptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(index);
			while (nextEmptyTextView != null && nextEmptyTextView.getText().length() == 1) {
				index++;
				nextEmptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(index);
			}
			
			index = 0;
			while (!cancelPositionSelectedLettersTask) {
				if (!letterPending && listSelectedTextViews.size() != 0) {
					emptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(index);
					// Empty means text length other than 1; slots filled by reveals are skipped,
					// and getChildAt returns null past the end of the row, which ends the scan.
					while (emptyTextView != null && emptyTextView.getText().length() == 1) {
						index++;
						emptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(index);	
					}
					
					int nextIndex = index + 1;
					nextEmptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(nextIndex);
					while (nextEmptyTextView != null && nextEmptyTextView.getText().length() == 1) {
						nextIndex++;
						nextEmptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(nextIndex);	
					}
					
					// An index past the word means no empty slot is left, so all three loops stop.
					if (index < word.length()) {
						selectedTextView = listSelectedTextViews.get(0);
						letter = (String) selectedTextView.getText();
						letterPending = true;

						publishProgress(index);
					} else {
						cancelPositionSelectedLettersTask = true;
						cancelBlinkingTask = true;
						cancelTimerTask = true;
					}
					
					// Moves past the slot just claimed, because its text is only set later on the
					// UI thread and the scan could otherwise pick it again.
					index++;
				} else {
					if (index >= word.length()) {
						cancelPositionSelectedLettersTask = true;
						cancelBlinkingTask = true;
						cancelTimerTask = true;
					}
				}
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Blanking the tile keeps it from being tapped again; removing the queue head matches
			// the get(0) taken in the loop.
			selectedTextView.setText("");
			listSelectedTextViews.remove(0);
			emptyTextView.setText(letter);
			
			// Set to time + 1 so the timer's next decrement shows the full time again, restarting
			// the countdown for the next letter.
			timeLeft = time + 1;
			
			// Index and letter are passed as strings because the task's parameters are String.
			CheckIfCorrectTask checkIfCorrectTask = new CheckIfCorrectTask();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				checkIfCorrectTask.execute(String.valueOf(progress[0]), letter);
			else
				checkIfCorrectTask.executeOnExecutor(executor, String.valueOf(progress[0]), letter);
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	/**
	 * Every 400 ms toggles the next empty slot between pressed and normal, highlighting it on odd
	 * ticks, and resets the slot just filled to normal.
	 */
	private class BlinkingTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int index = 0;
			while (!cancelBlinkingTask) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				index++;
				
				publishProgress(index);
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (nextEmptyTextView != null) {
				if (emptyTextView != null)
					emptyTextView.setBackgroundResource(R.drawable.letter_normal);
				
				if (progress[0]%2 == 1)
					nextEmptyTextView.setBackgroundResource(R.drawable.letter_pressed);
				else
					nextEmptyTextView.setBackgroundResource(R.drawable.letter_normal);
			}
		}
	}
	
	/**
	 * Counts down once per second from timeLeft and shows only values up to time; at 0 it returns
	 * -1 unless cancelled meanwhile, which onPostExecute turns into a "time is up" loss.
	 */
	private class TimerTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			textViewPlayer1.setText(String.valueOf(timeLeft));
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			while (!cancelTimerTask) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				timeLeft--;
				
				if (timeLeft != 0) {
					if (timeLeft <= time)
						publishProgress(timeLeft);
				} else {
					// A cancel that lands exactly at zero lets the loop end with 0, so no loss is
					// reported.
					if (!cancelTimerTask)
						return -1;
				}							
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... timeLeft) {
			textViewPlayer1.setText(String.valueOf(timeLeft[0]));
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Ignored after a joker, which has already shown the solution; a -1 stops the other
			// loops and ends the game.
			if (!jokerTaken) {
				if (result == -1) {
					cancelPositionSelectedLettersTask = true;
					cancelBlinkingTask = true;
					status = getResources().getString(R.string.time_is_up);
					calculateScores(false);
					showFrameLayoutSolution();
				}
			}
		}
	}

	/**
	 * Compares the placed letter with the word's character at that slot, ignoring case; for
	 * example, "e" in slot 1 of "LEVEL" passes.
	 */
	private class CheckIfCorrectTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int index = Integer.parseInt(params[0]);
			String letter = params[1];
			
			if (String.valueOf(word.charAt(index)).compareToIgnoreCase(letter) != 0)
				return -1;
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// A wrong letter ends the game. A right one counts toward the bonus and either wins
			// the round or clears letterPending so the placement loop takes the next queued tap;
			// with 8 letters and 3 revealed, the fifth correct tap wins.
			if (!jokerTaken) {
				if (result == -1) {
					cancelPositionSelectedLettersTask = true;
					cancelBlinkingTask = true;
					cancelTimerTask = true;
					status = getResources().getString(R.string.wrong);
					calculateScores(false);
					showFrameLayoutSolution();
				} else {
					letters++;
					
					// All slots filled with letters checked right means the round is won.
					if (++positionedLetters == word.length()) {
						cancelPositionSelectedLettersTask = true;
						cancelBlinkingTask = true;
						cancelTimerTask = true;
						status = getResources().getString(R.string.right);
						calculateScores(true);
						showFrameLayoutSolution();
					} else
						letterPending = false;
				}
			}
		}
	}
}
