package quanovo.lettermix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quanovo.lettermix.custom.TextViewUpsideDown;
import quanovo.lettermix.player.Player;
import quanovo.lettermix.player.TotalScoreComparator;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class Game extends Activity {

	private int displayWidth;
	private int round, maxRounds;
	private String score;
	private Context context;
	private Executor executor;

	private List<Player> listPlayers = new ArrayList<Player>();
	
	private LayoutInflater layoutInflater;
	private Animation translateLeftRight, translateRightLeft, translateBottomTop, translateTopBottom, alphaExit, alphaEnter, alphaEnterNoOffset, rotate, rotateAdPlaceholder;

	private TimerTask timerTask;
	private PositionLettersTask positionLettersTask;
	private PositionSelectedLettersTask positionSelectedLettersTask;
	private BlinkingTask blinkingTask;

	private boolean cancelPositionLettersTask = false;
	private boolean cancelBlinkingTask = false;
	private boolean cancelTimerTask = false;
	private boolean buzzersActive = false;
	private boolean buzzerPressed = false;
	//number of letters that have been placed into the normal word (automatically, or by a player and checked right)
	private int positionedLetters = 0;							  		
	private List<Integer> listAlreadyPositioned = new ArrayList<Integer>(); //list of the letters that were already positioned

	// PositionSelectedLettersTask polls this list and its cancel flag in a loop on another thread, so
	// both must be thread-safe for the loop to see taps and the cancel.
	private List<TextView> listSelectedTextViews = Collections.synchronizedList(new ArrayList<TextView>()); //letters of the mixed up word that are clicked
	private TextView selectedTextView, emptyTextView, nextEmptyTextView, selectedTextViewUpsideDown, emptyTextViewUpsideDown, nextEmptyTextViewUpsideDown; 

	private int time, timeLeft;
	private int activePlayer;
	private String word, wordOriginal, category, letter, status;
	private volatile boolean cancelPositionSelectedLettersTask = false;
	// Set while a taken letter is placed and checked; the loop takes the next one only after that.
	private volatile boolean letterPending = false;

	private float scale;
	private int letterMixedUpWidth = 48;
	private int letterMixedUpHeight = 64;
	private float scaleFactor = 0.625f;
	private TextView textViewPlayer1, textViewPlayer2, textViewPlayer3, textViewPlayer4, textViewCategory, textViewCategoryUpsideDown, textViewStatus, textViewStatusUpsideDown, textViewWord, textViewWordUpsideDown, textViewRounds, textViewRoundsUpsideDown;
	private Button buttonPlayer1, buttonPlayer2, buttonPlayer3, buttonPlayer4;
	private TextView textViewMixedUp, textViewNormal, textViewMixedUpUpsideDown, textViewNormalUpsideDown;
	private LinearLayout linearLayoutGame, linearLayoutLettersMixedUp, linearLayoutLettersMixedUpUpsideDown, linearLayoutLettersNormal,
						 linearLayoutLettersNormalUpsideDown, linearLayoutMixedUp, linearLayoutCategory, linearLayoutScore, linearLayoutScoreUpsideDown, linearLayoutAdPlaceholder, linearLayoutAdPlaceholderUpsideDown;
	private FrameLayout frameLayoutSolution, frameLayoutRanking, frameLayoutPlayer3, frameLayoutPlayer4;
	private ImageButton imageButtonNext, imageButtonNextUpsideDown;
	private AdView adView, adViewUpsideDown;
	
	private boolean imageButtonNextClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		
		//hide native ad placeholders in pro version
		if (getResources().getBoolean(R.bool.is_pro)) {
			findViewById(R.id.linearLayoutAdPlaceholder).setVisibility(View.GONE);
			findViewById(R.id.linearLayoutAdPlaceholderUpsideDown).setVisibility(View.GONE);
		}

		//set buzzer gradients smoothly (would be ugly without multiplying them by the scale factor)
		float scale = getResources().getDisplayMetrics().density;
		// Gradient radii are in pixels, so dp values are converted with rounding; for example,
		// 40dp at density 1.5 gives 60.5, which becomes 60px.
		int radiusBuzzer = (int) (40 * scale + 0.5f);
		int radiusRanking = (int) (10 * scale + 0.5f);
		
		GradientDrawable buzzer1 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer1);
		buzzer1.setGradientRadius(radiusBuzzer);
		GradientDrawable buzzer2 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer2);
		buzzer2.setGradientRadius(radiusBuzzer);
		GradientDrawable buzzer3 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer3);
		buzzer3.setGradientRadius(radiusBuzzer);
		GradientDrawable buzzer4 = (GradientDrawable) getResources().getDrawable(R.drawable.buzzer4);
		buzzer4.setGradientRadius(radiusBuzzer);

		// timeLeft counts down from time, and each placed letter resets it.
		time = timeLeft = getResources().getInteger(R.integer.time);
		
		//get executor for AsyncTasks
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executor = AsyncTask.THREAD_POOL_EXECUTOR;

		//get display width
		Display display = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {  
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
		} else {
			displayWidth = display.getWidth();
		}

		// This must be set before findViewsById, which loads the animations through context.
		context = this;

		//get round, maxRounds and score of all players
		getExtras();

		//initialize all words and categories
		String[] words = getResources().getStringArray(R.array.words);

		//initialize shared preferences
		SharedPreferences prefs = getSharedPreferences("sharedPrefrences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		//refill the list of remaining words if it is used up or the word list has changed
		if (prefs.getInt("count", 0) == 0 || prefs.getInt("initialCount", 0) != words.length) {
			// A count of 0 means every word has been used. A different initialCount means the word
			// array changed size, so all indices 0..n-1 are stored again.
			editor.putInt("count", words.length);
			editor.putInt("initialCount", words.length);

			for (int i = 0; i < words.length; i++) {
				editor.putInt(String.valueOf(i), i);
			}

			editor.commit();
		}

		//count words
		int count = prefs.getInt("count", 0);

		//create a list of words that are still in preferences
		List<Integer> listIndices = new ArrayList<Integer>();

		// Used words have had their key removed, so the -1 default marks them as gone.
		for (int i = 0; i < words.length; i++) {
			if (prefs.getInt(String.valueOf(i), -1) != -1) {
				listIndices.add(i);
			}
		}

		//pick a random remaining word and remove it from the list
		int index = (int) (Math.random() * count); 
		// Each entry has the form "category;word". The index is valid only while "count" equals
		// the number of index keys still stored.
		word = words[listIndices.get(index)].split(";")[1];
		category = words[listIndices.get(index)].split(";")[0];
		wordOriginal = word;
		// The pre-decrement stores the number of words left after this pick.
		editor.putInt("count", --count);
		editor.remove(String.valueOf(listIndices.get(index)));
		editor.commit(); //commit changes to shared preferences

		//deal with player dependent data (only depending on number of players)
		String[] temp = score.split(";");

		// The score string holds one total per player, separated by semicolons, so its length sets
		// the player count. Player i gets ranking icon i, and any player past the fourth reuses
		// ranking4.
		for (int i = 0; i < temp.length; i++) {
			Drawable icon;
			
			if (i == 0) {
				GradientDrawable ranking1 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking1);
				ranking1.setGradientRadius(radiusRanking);
				icon = ranking1;
			} else if (i == 1) {
				GradientDrawable ranking2 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking2);
				ranking2.setGradientRadius(radiusRanking);
				icon = ranking2;
			} else if (i == 2) {
				GradientDrawable ranking3 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking3);
				ranking3.setGradientRadius(radiusRanking);
				icon = ranking3;
			} else {
				GradientDrawable ranking4 = (GradientDrawable) getResources().getDrawable(R.drawable.ranking4);
				ranking4.setGradientRadius(radiusRanking);
				icon = ranking4;
			} 
			
			// List position equals the buzzer index that is stored in activePlayer.
			listPlayers.add(new Player(Integer.valueOf(temp[i]), 0, icon));
		}

		//get UI elements by their id
		findViewsById();

		//set content from variables
		setContent();

		//hide the buzzers of players that don't take part
		if (temp.length == 2) {
			// Two or three players leave the unused buzzers invisible but still in the layout.
			frameLayoutPlayer3.setVisibility(View.INVISIBLE);
			frameLayoutPlayer4.setVisibility(View.INVISIBLE);
		} else if (temp.length == 3) {
			frameLayoutPlayer4.setVisibility(View.INVISIBLE);
		}

		// The chain of animations runs as follows. The category fades out, then the solved-word
		// rows slide in, then the mixed-up rows slide in, then the buzzers go live. Only one
		// animation of each mirrored pair has a listener, so the paired animation must not outlast
		// it.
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
				linearLayoutLettersNormalUpsideDown.setVisibility(View.VISIBLE);	
				linearLayoutLettersNormal.startAnimation(translateBottomTop);
				linearLayoutLettersNormalUpsideDown.startAnimation(translateTopBottom);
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
				linearLayoutLettersMixedUpUpsideDown.startAnimation(translateRightLeft);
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
				// The buzzers open only after the last slide-in, and the automatic letter reveal
				// starts at the same moment.
				buzzersActive = true;
				positionLettersTask = new PositionLettersTask();

				// Since Honeycomb, execute() runs tasks one after another on a single thread.
				// These tasks loop until cancelled, so they need the thread pool to run side by
				// side.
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
				showFrameLayoutRanking();
			}
		});

		linearLayoutCategory.startAnimation(alphaExit); //start the chain reaction of animations

		buttonPlayer1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first buzzer press wins. Clearing the flag at once makes later presses do
				// nothing, and all clicks arrive on the UI thread.
				if (buzzersActive) {
					buzzersActive = false;
					// The reveal task checks this after each 2.5 s sleep, so it stops before
					// revealing another letter.
					cancelPositionLettersTask = true;
					// Letter taps are ignored until a buzzer has been pressed.
					buzzerPressed = true;
					linearLayoutGame.setBackgroundResource(R.drawable.gradient_player1);
					activePlayer = 0;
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
		});

		buttonPlayer2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buzzersActive) {
					buzzersActive = false;
					cancelPositionLettersTask = true;
					buzzerPressed = true;
					linearLayoutGame.setBackgroundResource(R.drawable.gradient_player2);
					activePlayer = 1;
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
		});

		buttonPlayer3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buzzersActive) {
					buzzersActive = false;
					cancelPositionLettersTask = true;
					buzzerPressed = true;
					linearLayoutGame.setBackgroundResource(R.drawable.gradient_player3);
					activePlayer = 2;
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
		});

		buttonPlayer4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buzzersActive) {
					buzzersActive = false;
					cancelPositionLettersTask = true;
					buzzerPressed = true;
					linearLayoutGame.setBackgroundResource(R.drawable.gradient_player4);
					activePlayer = 3;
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
		});

		//when clicking the imageButtonNext we should start a new game as intent, if we are still in defined range of rounds
		//otherwise exit this game without starting a new one
		imageButtonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//prevent multiple clicks
				if (!imageButtonNextClicked) {
					// This flag is shared by both next buttons, so a tap on each side still starts
					// only one new Game.
					imageButtonNextClicked = true;
					round++;
					
					// After the last round, the activity just finishes, and no new Game is
					// started.
					if (round <= maxRounds) {
						Intent intent = new Intent(context, Game.class);
						intent.putExtra("round", round); //increase round
						intent.putExtra("maxRounds", maxRounds);
						intent.putExtra("score", score); //score including the points of this round
						startActivity(intent); //start another Game
					}
	
					finish();
				}
			}
		});

		//same for imageButtonUpsideDown
		imageButtonNextUpsideDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//prevent multiple clicks
				if (!imageButtonNextClicked) {
					imageButtonNextClicked = true;
					round++;
	
					if (round <= maxRounds) {
						Intent intent = new Intent(context, Game.class);
						intent.putExtra("round", round); //increase round
						intent.putExtra("maxRounds", maxRounds);
						intent.putExtra("score", score); //score including the points of this round
						startActivity(intent);
					}
	
					finish();
				}
			}
		});

		//build and load ad requests
		if (!getResources().getBoolean(R.bool.is_pro)) {
			
			AdRequest adRequest = new AdRequest();
			if (getResources().getBoolean(R.bool.debug)) {
				adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest.addTestDevice(getResources().getString(R.string.test_devices));
			}
	        adView.loadAd(adRequest);

	        adRequest = new AdRequest();
	        if (getResources().getBoolean(R.bool.debug)) {
				adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest.addTestDevice(getResources().getString(R.string.test_devices));
			}
	        adViewUpsideDown.loadAd(adRequest);
			adViewUpsideDown.startAnimation(rotate);
			
			linearLayoutAdPlaceholder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));
				}
			});
			
			linearLayoutAdPlaceholderUpsideDown.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));
				}
			});
			
			linearLayoutAdPlaceholderUpsideDown.startAnimation(rotateAdPlaceholder);
		}
	}

	private void getExtras() {
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry round, maxRounds and score. A missing int reads as 0.
		round = extras.getInt("round");
		maxRounds = extras.getInt("maxRounds");
		score = extras.getString("score");
	}

	private void findViewsById() {
		//buttons
		buttonPlayer1 = (Button) findViewById(R.id.buttonPlayer1);
		buttonPlayer2 = (Button) findViewById(R.id.buttonPlayer2);
		buttonPlayer3 = (Button) findViewById(R.id.buttonPlayer3);
		buttonPlayer4 = (Button) findViewById(R.id.buttonPlayer4);

		//linear layouts
		linearLayoutGame = (LinearLayout) findViewById(R.id.linearLayoutGame);
		linearLayoutLettersMixedUp = (LinearLayout) findViewById(R.id.linearLayoutLettersMixedUp);
		linearLayoutLettersMixedUpUpsideDown = (LinearLayout) findViewById(R.id.linearLayoutLettersMixedUpUpsideDown);
		linearLayoutLettersNormal = (LinearLayout) findViewById(R.id.linearLayoutLettersNormal);
		linearLayoutLettersNormalUpsideDown = (LinearLayout) findViewById(R.id.linearLayoutLettersNormalUpsideDown);
		linearLayoutMixedUp = (LinearLayout) findViewById(R.id.linearLayoutMixedUp);
		
		//linear layout category
		textViewCategory = (TextView) findViewById(R.id.textViewCategory);
		textViewCategoryUpsideDown = (TextView) findViewById(R.id.textViewCategoryUpsideDown);
		linearLayoutCategory = (LinearLayout) findViewById(R.id.linearLayoutCategory);

		//linear layouts solution
		frameLayoutSolution = (FrameLayout) findViewById(R.id.frameLayoutSolution);
		textViewStatus = (TextView) findViewById(R.id.textViewStatus);
		textViewStatusUpsideDown = (TextView) findViewById(R.id.textViewStatusUpsideDown);
		textViewWord = (TextView) findViewById(R.id.textViewWord);
		textViewWordUpsideDown = (TextView) findViewById(R.id.textViewWordUpsideDown);

		//ranking
		frameLayoutRanking = (FrameLayout) findViewById(R.id.frameLayoutRanking);
		textViewRounds = (TextView) findViewById(R.id.textViewRounds);
		textViewRoundsUpsideDown = (TextView) findViewById(R.id.textViewRoundsUpsideDown);
		linearLayoutScore = (LinearLayout) findViewById(R.id.linearLayoutScore);
		linearLayoutScoreUpsideDown = (LinearLayout) findViewById(R.id.linearLayoutScoreUpsideDown);
		imageButtonNext = (ImageButton) findViewById(R.id.imageButtonNext);
		imageButtonNextUpsideDown = (ImageButton) findViewById(R.id.imageButtonNextUpsideDown);

		//frame layouts
		frameLayoutPlayer3 = (FrameLayout) findViewById(R.id.frameLayoutPlayer3);
		frameLayoutPlayer4 = (FrameLayout) findViewById(R.id.frameLayoutPlayer4);
		
		//ads
		adView = (AdView) findViewById(R.id.adView);
		adViewUpsideDown = (AdView) findViewById(R.id.adViewUpsideDown);

		//texts and icons
		textViewPlayer1 = (TextView) findViewById(R.id.textViewPlayer1);
		textViewPlayer2 = (TextView) findViewById(R.id.textViewPlayer2);
		textViewPlayer3 = (TextView) findViewById(R.id.textViewPlayer3);
		textViewPlayer4 = (TextView) findViewById(R.id.textViewPlayer4);
		
		linearLayoutAdPlaceholder = (LinearLayout) findViewById(R.id.linearLayoutAdPlaceholder);
		linearLayoutAdPlaceholderUpsideDown = (LinearLayout) findViewById(R.id.linearLayoutAdPlaceholderUpsideDown);

		//animations		
		translateLeftRight = AnimationUtils.loadAnimation(context, R.anim.translate_left_right);
		translateRightLeft = AnimationUtils.loadAnimation(context, R.anim.translate_right_left);
		translateBottomTop = AnimationUtils.loadAnimation(context, R.anim.translate_bottom_top);

		translateTopBottom = AnimationUtils.loadAnimation(context, R.anim.translate_top_bottom);
		alphaExit = AnimationUtils.loadAnimation(context, R.anim.alpha_exit);
		alphaEnter = AnimationUtils.loadAnimation(context, R.anim.alpha_enter);
		alphaEnterNoOffset = AnimationUtils.loadAnimation(context, R.anim.alpha_enter_no_offset);
		rotate = AnimationUtils.loadAnimation(context,  R.anim.rotate);
		// Fill-after keeps the rotated end state, so the upside-down ad stays turned. The
		// placeholder gets its own instance so each view runs its own animation.
		rotate.setFillAfter(true);
		rotateAdPlaceholder = AnimationUtils.loadAnimation(context,  R.anim.rotate);
		rotateAdPlaceholder.setFillAfter(true);
	}


	private void setContent() {


		//create mixedUp from word
		int positionOfSpace = word.length();
		// Without a space, positionOfSpace stays at the length, which no loop index reaches.
		boolean space = false;

		// The space is removed from the word so that letter indices match the letter slots.
		// positionOfSpace becomes the index of the first letter after the gap; for "AB CDE" the
		// word becomes "ABCDE" and positionOfSpace becomes 2.
		if (word.contains(" ")) {
			String[] temp = word.split(" ");
			positionOfSpace = temp[0].length(); //find position of space for putting it there
			word = temp[0] + temp[1]; //remove space
			space = true;
		}

		StringBuilder temp = new StringBuilder(word);
		StringBuilder mixedUp = new StringBuilder();
		
		// Letters are drawn without replacement, so mixedUp is a permutation that uses every
		// letter exactly once.
		for (int i = 0; i < word.length(); i++) {
			int index = (int) (Math.random() * temp.length());
			mixedUp.append(temp.charAt(index));
			temp.deleteCharAt(index);
		}
		
		//multiply letter size by scale
		scale = getResources().getDisplayMetrics().density;
		// The fields are multiplied in place, so setContent must run only once per activity. For
		// example, 48dp at density 1.5 gives 72.5, which is stored as 72px.
		letterMixedUpWidth = (int) (letterMixedUpWidth * scale + 0.5f);
		letterMixedUpHeight = (int) (letterMixedUpHeight * scale + 0.5f);
		
		//check if letters fit into screen (make them smaller if they don't)
		boolean fit = checkIfLettersFit(word, space);
		
		
		// Because these are read only after checkIfLettersFit, both rows use the possibly shrunken
		// size.
		int width, height;
		width = letterMixedUpWidth;
		height = letterMixedUpHeight;
		
		layoutInflater = getLayoutInflater();
		TextView textView;
		
		//create linear layout parameters for letters

		//normal meaning for all except for the one's on the right position because of the space
		//the ones on the last position have a special "no margin" linear layout parameter
		
		//mixed up
		LinearLayout.LayoutParams layoutParamsMixedUp = new LinearLayout.LayoutParams(width, height);	
		layoutParamsMixedUp.rightMargin = (int) (2 * scale + 0.5f);
		LinearLayout.LayoutParams layoutParamsMixedUpNoMargin = new LinearLayout.LayoutParams(width, height); //no margin in this variable
		
		//normal
		width = (int) (letterMixedUpWidth * scaleFactor);
		// Solved-word letters are 0.625 of the mixed-up size; for example, 72px becomes 45px.
		height = (int) (letterMixedUpHeight * scaleFactor);
		
		LinearLayout.LayoutParams layoutParamsNormal = new LinearLayout.LayoutParams(width, height);	
		layoutParamsNormal.rightMargin = (int) (2 * scale + 0.5f);

		LinearLayout.LayoutParams layoutParamsNormalNoMargin = new LinearLayout.LayoutParams(width, height); //no margin in this variable
		LinearLayout.LayoutParams layoutParamsNormalSpace = new LinearLayout.LayoutParams(width, height); //margin-left of 16dp and margin-right of 2dp in this variable
		layoutParamsNormalSpace.leftMargin = (int) (16 * scale + 0.5f);
		layoutParamsNormalSpace.rightMargin = (int) (2 * scale + 0.5f);

		int id = 0;

		//create text views with mixed up letters
		for (int i = 0; i < mixedUp.length(); i++) {

			//MIXED UP LETTERS

			//inflate text view with letter
			textView = (TextView) layoutInflater.inflate(R.layout.text_view_letter_mixed_up, null);
			
			//shrink the text if the letters don't fit into the screen
			if (!fit)
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleFactor);

			//set layout params, no margin for the last one
			if (i < word.length() - 1)
				textView.setLayoutParams(layoutParamsMixedUp);
			else
				textView.setLayoutParams(layoutParamsMixedUpNoMargin);

			//set text
			textView.setText(String.valueOf(mixedUp.charAt(i)));

			//onclick add letter to TextView
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					//if a player (or this player) has pressed a buzzer do sth, else not
					if (buzzerPressed) {

						//do sth only if the text of the text view is not empty
						if (((TextView) v).getText().length() != 0 && !listSelectedTextViews.contains(v)) {

							//queue the letter for positioning
							listSelectedTextViews.add((TextView) v);
						}
					}
				}
			});

			// The id equals the child index in the row. The upside-down click handler and
			// PositionSelectedLettersTask both rely on this to find a letter's mirrored twin.
			textView.setId(id);

			linearLayoutLettersMixedUp.addView(textView); //and add it to layout
			
			//NORMAL LETTERS
			
			//inflate text view
			textView = (TextView) layoutInflater.inflate(R.layout.text_view_letter_normal, null);

			if (!fit)
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleFactor);

			//set layout param
			if (i < word.length() - 1)
				textView.setLayoutParams(layoutParamsNormal);
			else
				textView.setLayoutParams(layoutParamsNormalNoMargin);

			//if there is a space insert it
			if (i == positionOfSpace) {
				// This replaces the params set just above, so the letter after the gap gets a 16dp
				// left margin.
				textView.setLayoutParams(layoutParamsNormalSpace);
			}

			linearLayoutLettersNormal.addView(textView); //and add it to layout
			
			//UPSIDE DOWN MIXED UP LETTERS
			
			//inflate text view with letter, set layout params and set text
			TextViewUpsideDown textViewUpsideDown = (TextViewUpsideDown) layoutInflater.inflate(R.layout.text_view_letter_mixed_up_upside_down, null);

			if (!fit)
				textViewUpsideDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewUpsideDown.getTextSize() * scaleFactor); //shrink the text if the letters don't fit

			if (i < word.length() - 1)
				textViewUpsideDown.setLayoutParams(layoutParamsMixedUp);
			else
				textViewUpsideDown.setLayoutParams(layoutParamsMixedUpNoMargin);

			// The upside-down mixed-up row holds the same letters in reverse order. Child k shows
			// mixedUp[len - 1 - k], so the rotated row reads the same as the normal row from the
			// other side of the device.
			textViewUpsideDown.setText(String.valueOf(mixedUp.charAt(mixedUp.length() - 1 - i)));

			//onclick add letter to text view (reverse id and therefore correct letter of the version that is not upside down)
			textViewUpsideDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					//if a player (or this player) has pressed a buzzer do sth, else not
					if (buzzerPressed) {

						TextView twin = (TextView) linearLayoutLettersMixedUp.getChildAt(linearLayoutLettersMixedUp.getChildCount() - 1 - v.getId());

						//do sth only if the text of the text view is not empty
						if (((TextView) v).getText().length() != 0 && !listSelectedTextViews.contains(twin)) {

							//queue the matching letter of the normal mixed up word
							listSelectedTextViews.add(twin);
							// The upside-down view is mapped back to the normal mixed-up child at
							// count - 1 - id. For a 5-letter word, upside-down id 1 shows
							// mixedUp[3] and queues normal child 3, which holds the same letter.
						}
					}
				}
			});

			textViewUpsideDown.setId(id);

			linearLayoutLettersMixedUpUpsideDown.addView(textViewUpsideDown); //and add it to layout
			
			
			//UPSIDE DOWN NORMAL LETTERS
			
			//inflate textView from layout and set properties
			textViewUpsideDown = (TextViewUpsideDown) layoutInflater.inflate(R.layout.text_view_letter_normal_upside_down, null);
			
			if (!fit)
				textViewUpsideDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewUpsideDown.getTextSize() * scaleFactor);

			if (i < word.length() - 1)
				textViewUpsideDown.setLayoutParams(layoutParamsNormal);
			else
				textViewUpsideDown.setLayoutParams(layoutParamsNormalNoMargin);

			// The mirrored row needs the gap on child len - positionOfSpace. The first check is
			// needed because, without a space, positionOfSpace equals the length, and at i = 0 the
			// second check would match and add a stray gap.
			if (positionOfSpace != word.length() && word.length() - i == positionOfSpace) {
				textViewUpsideDown.setLayoutParams(layoutParamsNormalSpace);
			}

			linearLayoutLettersNormalUpsideDown.addView(textViewUpsideDown); //and add it to layout

			id++; //increase id
		}

		//set category text
		textViewCategory.setText(category);
		textViewCategoryUpsideDown.setText(category);
		
		// This matches the check in the next buttons: on the last round, the next tap quits
		// instead of starting a round.
		if (round == maxRounds) {
			imageButtonNext.setImageResource(R.drawable.icon_quit);
			imageButtonNextUpsideDown.setImageResource(R.drawable.icon_quit);
		}
	}

	private void calculateScores(boolean win) {
		//if the player solved the word 2 points for him, else (time is up or a wrong letter was selected)
		//1 point for every other player
		if (win) {
			// A correct solve gives 2 points to the buzzing player only. A wrong letter or a
			// timeout gives 1 point to every other player.
			listPlayers.get(activePlayer).setScoreCurrentRound(2);
		} else {
			for (int i = 0; i < listPlayers.size(); i++)
				if (i != activePlayer)
					listPlayers.get(i).setScoreCurrentRound(1);
		}

		//recalculate total scores
		StringBuilder builder = new StringBuilder();
		builder.append(listPlayers.get(0).getTotalScore());
		
		for (int i = 1; i < listPlayers.size(); i++) {
			builder.append(";");
			builder.append(listPlayers.get(i).getTotalScore());
		}
		
		// The score string is built while listPlayers is still in buzzer order. It must come
		// before the sort in showFrameLayoutRanking, or the totals would be saved in rank order.
		score = builder.toString();
	}

	private void showFrameLayoutSolution() {
		//set texts from variables status and wordOriginal
		if (status.length() != 0) {
			// An empty status comes only from the unbuzzed full reveal, and that case hides the
			// status line.
			textViewStatus.setText(status);
			textViewStatusUpsideDown.setText(status);
		} else {
			textViewStatus.setVisibility(View.GONE);
			textViewStatusUpsideDown.setVisibility(View.GONE);
		}

		textViewWord.setText(wordOriginal);
		textViewWordUpsideDown.setText(wordOriginal);
		//show the layout
		frameLayoutSolution.setVisibility(View.VISIBLE);
		frameLayoutSolution.startAnimation(alphaEnterNoOffset); //start transparent animation without offset
	}

	private void showFrameLayoutRanking() {
		//sort listPlayers by total scores
		Collections.sort(listPlayers, TotalScoreComparator.getInstance());

		// After the sort, list positions no longer match activePlayer. That is fine only because
		// scoring has already finished.
		Player player;
		LinearLayout singleLayout, singleLayoutUpsideDown;
		TextView textView, textViewUpsideDown;
		ImageView imageView, imageViewUpsideDown;
		for (int i = 0; i < listPlayers.size(); i++) {
			player = listPlayers.get(i);

			singleLayout = (LinearLayout) layoutInflater.inflate(R.layout.linear_layout_score, null);
			singleLayoutUpsideDown = (LinearLayout) layoutInflater.inflate(R.layout.linear_layout_score_upside_down, null);
			
			textView = (TextView) singleLayout.findViewById(R.id.textViewRank);
			textViewUpsideDown = (TextView) singleLayoutUpsideDown.findViewById(R.id.textViewRank);
			
			textView.setText((i + 1) + ")");
			textViewUpsideDown.setText((i + 1) + ")");
			
			imageView = (ImageView) singleLayout.findViewById(R.id.imageViewIcon);
			imageViewUpsideDown = (ImageView) singleLayoutUpsideDown.findViewById(R.id.imageViewIcon);
			
			imageView.setBackgroundDrawable(player.getIcon());
			imageViewUpsideDown.setBackgroundDrawable(player.getIcon());
			
			textView = (TextView) singleLayout.findViewById(R.id.textViewScore);
			textViewUpsideDown = (TextView) singleLayoutUpsideDown.findViewById(R.id.textViewScore);

			textView.setText(player.getTotalScore() + " (+" + player.getScoreCurrentRound() + ")");
			textViewUpsideDown.setText(player.getTotalScore() + " (+" + player.getScoreCurrentRound() + ")");

			linearLayoutScore.addView(singleLayout); //and add it to layout
			// Inserting at 0 reverses the order, so the rotated list reads top-down for the
			// opposite player.
			linearLayoutScoreUpsideDown.addView(singleLayoutUpsideDown, 0);
		}
		
		textViewRounds.setText(String.format(getResources().getString(R.string.x_of_x_rounds_played), round, maxRounds));
		textViewRoundsUpsideDown.setText(String.format(getResources().getString(R.string.x_of_x_rounds_played), round, maxRounds));
		frameLayoutRanking.setVisibility(View.VISIBLE);
		frameLayoutRanking.startAnimation(alphaEnter); //start transparent animation with offset
	}

	private boolean checkIfLettersFit(String word, boolean space) {

		// The sum mirrors the layout: len letter widths, len - 1 gaps of 2dp and 4dp padding on
		// each side. At density 2, ten 96px letters need 960 + 36 + 16 = 1012px, which exceeds a
		// 720px display.
		boolean fit = true;

		//letters, 2dp margins between them and 4dp padding on both sides must fit into the display width
		while (word.length() * letterMixedUpWidth + (word.length() - 1) * ((int) (2 * scale + 0.5f)) + ((int) (4 * scale + 0.5f)) * 2 > displayWidth) {
			// Each pass shrinks width and height by about 10% (rounded) until the row fits. The
			// check uses pixels, so it must run after the dp-to-px conversion in setContent.
			letterMixedUpWidth -= (int) (letterMixedUpWidth * 0.1 + 0.5);
			letterMixedUpHeight -= (int) (letterMixedUpHeight * 0.1 + 0.5);
			fit = false;
		}

		return fit;
	}


	private class TimerTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			//set time
			textViewPlayer1.setText(String.valueOf(timeLeft));
			textViewPlayer2.setText(String.valueOf(timeLeft));
			textViewPlayer3.setText(String.valueOf(timeLeft));
			textViewPlayer4.setText(String.valueOf(timeLeft));
		}

		@Override
		protected Integer doInBackground(Void... params) {

			//return values: 0 = cancelled, -1 = time is up
			while (!cancelTimerTask) {

				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				timeLeft--;

				// Reaching exactly zero ends the task with -1 only if no cancel arrived during the
				// last sleep. A cancel set then makes the loop exit and return 0, so no second
				// scoring happens.
				if (timeLeft != 0) {
					
					// This keeps the shown count from going above the starting time, since the
					// value can be raised to time + 1 between ticks.
					if (timeLeft <= time)
						publishProgress(timeLeft);
					
				} else if (!cancelTimerTask) {
					return -1;
				}
			}

			//we only reach this code, when cancelTimerTask was set to true
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... timeLeft) {
			textViewPlayer1.setText(String.valueOf(timeLeft[0]));
			textViewPlayer2.setText(String.valueOf(timeLeft[0]));
			textViewPlayer3.setText(String.valueOf(timeLeft[0]));
			textViewPlayer4.setText(String.valueOf(timeLeft[0]));
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == -1) {

				//stop other task
				cancelPositionSelectedLettersTask = true;
				// The timer is not told to stop, because its own loop has already ended.
				cancelBlinkingTask = true;

				//set status and call function that shows solution
				status = getResources().getString(R.string.time_is_up);
				calculateScores(false);
				showFrameLayoutSolution();
			}
		}
	}	

	private class BlinkingTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			int i = 0;

			while (!cancelBlinkingTask) {

				try {
					Thread.sleep(400);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				i++;
				publishProgress(i);
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... i) {

			// nextEmptyTextView is null until the first slot is found and when no empty slot
			// remains after the current one.
			if (nextEmptyTextView != null) {

				//set background of previous empty TextView to normal
				if (emptyTextView != null) {
					emptyTextView.setBackgroundResource(R.drawable.letter_normal);
					emptyTextViewUpsideDown.setBackgroundResource(R.drawable.letter_normal);
				}

				//set background of new empty TextView to highlighted
				if (i[0] % 2 == 1) {
					// Odd ticks highlight the next empty slot and even ticks restore it, so it
					// blinks at 400 ms intervals.
					nextEmptyTextView.setBackgroundResource(R.drawable.letter_pressed);
					nextEmptyTextViewUpsideDown.setBackgroundResource(R.drawable.letter_pressed);
				} else {
					nextEmptyTextView.setBackgroundResource(R.drawable.letter_normal);
					nextEmptyTextViewUpsideDown.setBackgroundResource(R.drawable.letter_normal);
				}	
			}
		}
	}

	private class CheckIfCorrectTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			// The index arrives as a string because the task's parameters are all strings. It
			// indexes the space-free word, which matches the slot order.
			int index = Integer.parseInt(params[0]);
			String letter = params[1];
			
			//return values: -1 = wrong
			
			if (String.valueOf(word.charAt(index)).compareToIgnoreCase(letter) != 0)
				return -1;
			else
				return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == -1) {

				//stop other tasks
				cancelPositionSelectedLettersTask = true;
				cancelBlinkingTask = true;
				cancelTimerTask = true;

				//set status and call function that shows solution
				status = getResources().getString(R.string.wrong);
				calculateScores(false);
				showFrameLayoutSolution();
			
			} else if (++positionedLetters == word.length()) { //has the whole word been completed?
	
				//stop other tasks
				cancelPositionSelectedLettersTask = true;
				// positionedLetters counts revealed letters and placed letters checked right.
				// Reaching the word length means the word is solved.
				cancelBlinkingTask = true;
				cancelTimerTask = true;

				//set status and call function that shows solution
				status = getResources().getString(R.string.right);
				calculateScores(true);
				showFrameLayoutSolution();
			} else
				letterPending = false;
		}
	}

	private class PositionSelectedLettersTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			
			int i = 0;
			
			//find first empty TextView
			nextEmptyTextView = ((TextView) linearLayoutLettersNormal.getChildAt(i));
			// A filled slot holds exactly one character. The blink starts on the first slot that
			// the automatic reveal left empty.
			nextEmptyTextViewUpsideDown = ((TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersNormalUpsideDown.getChildCount() - 1 - i));

			//increase to next empty text view
			while (nextEmptyTextView != null && nextEmptyTextView.getText().length() == 1) {
				
				i++;
				nextEmptyTextView = ((TextView) linearLayoutLettersNormal.getChildAt(i));
			}
			
			nextEmptyTextViewUpsideDown = ((TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersNormalUpsideDown.getChildCount() - 1 - i));

			//this block gets executed until cancelPositionSelectedLettersTask has been set, which usually happens
			//because of solving the whole word correctly
			i = 0;

			//search for empty TextViews
			//we use the same number for the empty TextViews as in the other parts for index of the selected letter

			while (!cancelPositionSelectedLettersTask) {
				// The loop polls the queue filled by letter taps. Each pass takes the oldest
				// letter and moves it into the next empty slot.
				if (!letterPending && listSelectedTextViews.size() != 0) {
					emptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(i);
					emptyTextViewUpsideDown = (TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersNormalUpsideDown.getChildCount() - 1 - i);

					//skip TextViews that already contain a letter
					while (emptyTextView != null && emptyTextView.getText().length() == 1) {
						
						i++;
						emptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(i);
					}

					emptyTextViewUpsideDown = (TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersNormalUpsideDown.getChildCount() - 1 - i);

					//find the empty TextView after this one
					int j = i + 1;
					nextEmptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(j);
					nextEmptyTextViewUpsideDown = (TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersNormalUpsideDown.getChildCount() - 1 - j);

					//skip TextViews that already contain a letter
					while (nextEmptyTextView != null && nextEmptyTextView.getText().length() == 1) {
						
						j++;
						nextEmptyTextView = (TextView) linearLayoutLettersNormal.getChildAt(j);
					}

					nextEmptyTextViewUpsideDown = (TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersNormalUpsideDown.getChildCount() - 1 - j);

					if (i < word.length()) {
						selectedTextView = listSelectedTextViews.get(0);
						// The upside-down twin of the selected letter is found through the
						// reversed index, so both copies are emptied together.
						selectedTextViewUpsideDown = (TextView) linearLayoutLettersMixedUpUpsideDown.getChildAt(linearLayoutLettersMixedUpUpsideDown.getChildCount() - 1 - selectedTextView.getId());
						letter = (String) selectedTextView.getText();
						letterPending = true;
						// The slot index i is passed on, so CheckIfCorrectTask compares the letter
						// against word.charAt(i).
						publishProgress(i);
					} else {

						//word is complete, stop all tasks
						cancelPositionSelectedLettersTask = true;
						// An index past the end means every slot is filled.
						cancelBlinkingTask = true;
						cancelTimerTask = true;
					}

					i++;

				} else if (i >= word.length()) {

					//word is complete, stop all tasks
					cancelPositionSelectedLettersTask = true;
					// This also ends the loop when the queue is empty and no empty slot is left.
					cancelBlinkingTask = true;
					cancelTimerTask = true;
				}
			}

			return 0;
		}

		//put the letters that have been clicked by a player into the fixed word
		@Override
		protected void onProgressUpdate(Integer... i) {

			//move the selected letter into the empty TextView
			selectedTextView.setText("");
			selectedTextViewUpsideDown.setText("");
			listSelectedTextViews.remove(0);
			emptyTextView.setText(letter);
			emptyTextViewUpsideDown.setText(letter);
			// The timer decrements before it publishes, so setting time + 1 makes the next tick
			// show the full time again. With time 10 this stores 11, and the next second displays
			// 10.
			timeLeft = time + 1; //restart the countdown

			CheckIfCorrectTask checkIfCorrectTask = new CheckIfCorrectTask();

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
				checkIfCorrectTask.execute(String.valueOf(i[0]), letter);
			else 
				checkIfCorrectTask.executeOnExecutor(executor, String.valueOf(i[0]), letter); 
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	private class PositionLettersTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			//this task is used to set letters of the mixed up word to their correct positions in the fixed word
			//getChildAt is used to get the TextViews at the matching indices

			
			for (int i = 0; i < word.length(); i++) {	

				//pause with sleep and check, if we got the cancel request
				try { Thread.sleep(2500); }	catch (InterruptedException e) { e.printStackTrace();	}

				if (cancelPositionLettersTask) //return -1
					return -1;

				textViewMixedUp = (TextView) linearLayoutLettersMixedUp.getChildAt(i);
				textViewMixedUpUpsideDown = (TextView) linearLayoutLettersMixedUpUpsideDown.getChildAt(linearLayoutLettersMixedUpUpsideDown.getChildCount() - 1 - i);
				letter = (String) textViewMixedUp.getText();

				//find the last occurrence of this letter in the normal word
				int index = word.lastIndexOf(letter); //get index currently used in fixed word
				// Duplicate letters are placed from the last occurrence backwards. In "ANNA", the
				// first "A" goes to slot 3, and the next finds slot 3 already holding "A" and
				// moves to lastIndexOf("A", 2) = 0.
				textViewNormal = (TextView) linearLayoutLettersNormal.getChildAt(index); //get element at index from linearLayoutLettersNormal

				//if current element at this index is already reserved, find next element with last occurrence
				while (((String) textViewNormal.getText()).compareToIgnoreCase(letter) == 0) {
					index = word.lastIndexOf(letter, index - 1);
					textViewNormal = (TextView) linearLayoutLettersNormal.getChildAt(index);
				}

				//do the same as above with the upside down versions
				textViewNormalUpsideDown = (TextView) linearLayoutLettersNormalUpsideDown.getChildAt(linearLayoutLettersMixedUpUpsideDown.getChildCount() - 1 - index);

				// The mirrored slot for the same index is count - 1 - index.
				while (((String) textViewNormalUpsideDown.getText()).compareToIgnoreCase(letter) == 0) {
					index = word.lastIndexOf(letter, index - 1);
					textViewNormalUpsideDown = (TextView) linearLayoutLettersNormal.getChildAt(linearLayoutLettersMixedUpUpsideDown.getChildCount() - 1 - index);
				}

				listAlreadyPositioned.add(index);
				publishProgress();
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... i) {
			textViewMixedUp.setText("");
			textViewMixedUpUpsideDown.setText("");
			textViewNormal.setText(letter);
			textViewNormalUpsideDown.setText(letter);
			// Auto-revealed letters count toward completion, just like letters a player places right.
			positionedLetters++;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// A result of 0 means every letter was revealed without a buzz. The solution then
			// shows with an empty status, and calculateScores is not called, so nobody scores.
			if (result == 0) {

				//if our task has not been cancelled (only happens after pressing a buzzer) then show solution
				status = "";
				// This runs only when no buzzer cut the reveal short.
				showFrameLayoutSolution();
			}		
		}
	}
}
