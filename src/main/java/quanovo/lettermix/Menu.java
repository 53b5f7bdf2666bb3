/*
 * Runs the main menu screen: the player and round counts are restored from private shared
 * preferences, changed with plus and minus buttons, and saved again when a game is launched. The
 * title image scales in, then its frame fades out and is removed, and only when that fade ends are
 * the rating and advertisement dialogs considered, based on start counters kept in the same
 * preferences. Every dialog opened here reports back through dialogResult with its request code
 * and the chosen button position, which turns the choice into a share chooser or a view intent. Ad
 * loading, the ad placeholder and the upgrade offers all depend on the is_pro resource flag.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quanovo.lettermix.dialog.DialogAdvertisement;
import quanovo.lettermix.dialog.DialogButtons;
import quanovo.lettermix.dialog.DialogResult;
import quanovo.lettermix.dialog.DialogTitleTextButtons;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Passes Menu.this as the callback of each dialog it builds, so every dialog choice returns to
 * dialogResult below.
 */
public class Menu extends Activity implements DialogResult
{
	/**
	 * Current selection shown in textViewPlayers and textViewRounds; the bounds come from integer
	 * resources, and only the start-game click writes these values back to preferences.
	 */
	private int players, rounds;
	/**
	 * linearLayoutRoundsVisible tracks whether the rounds row is faded in, so a fade runs only
	 * when the state changes; it starts true, and onCreate clears it when the restored player
	 * count equals players_min.
	 */
	private boolean instructionsSeen, linearLayoutRoundsVisible = true;
	private ImageView imageViewTitle;
	private FrameLayout frameLayoutTitle;
	private AdView adView;
	private ImageButton imageButtonPlayersPlus, imageButtonPlayersMinus, imageButtonRoundsPlus, imageButtonRoundsMinus, 
						imageButtonMore, imageButtonHighscoreList;
	private Button buttonStartGame, buttonInstructions;
	private LinearLayout linearLayoutAdPlaceholder, linearLayoutRounds;
	private Animation scaleEnter, alphaEnterSemi, alphaExitSemi, alphaExit;
	private SharedPreferences sharedPreferences;
	/**
	 * One editor serves the whole activity, and each group of puts ends with a commit so the
	 * values are stored together.
	 */
	private Editor editor;
	private Context context;
	private DialogButtons dialogButtons;
	private TextView textViewPlayers, textViewRounds, textViewRoundsText;
	private DialogTitleTextButtons dialogTitleTextButtons;
	     
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		// Pro builds hide the ad placeholder; the same flag later skips ad loading and the
		// app-start counter.
		if (getResources().getBoolean(R.bool.is_pro))
		{
			findViewById(R.id.linearLayoutAdPlaceholder).setVisibility(View.GONE);
		}
		
		context = this;
		// The defaults 2 and 3 apply only until a game is first started, because players and
		// rounds are written only by the start-game click.
		sharedPreferences = getSharedPreferences("sharedPrefrences", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		players = sharedPreferences.getInt("players", 2);
		rounds = sharedPreferences.getInt("rounds", 3);

		// Must come after context is assigned, because the animations are loaded with it, and
		// before the players_min check, which uses linearLayoutRounds and alphaExitSemi.
		findViewsById();
		
		// At the minimum player count the rounds row starts faded out with its buttons disabled,
		// the same state the players-minus click produces.
		if(players == getResources().getInteger(R.integer.players_min)) 
		{
			linearLayoutRoundsVisible = false;
			linearLayoutRounds.startAnimation(alphaExitSemi);
			textViewRoundsText.startAnimation(alphaExitSemi);
			
			imageButtonRoundsPlus.setEnabled(false);
			imageButtonRoundsMinus.setEnabled(false);
		}
		
		// Chains the intro: when the title scale finishes, the whole title frame fades out.
		scaleEnter.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				frameLayoutTitle.startAnimation(alphaExit);
			}
		});
		
		alphaExit.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// GONE removes the title frame from layout and drawing once its fade ends, and the
				// prompt dialogs are only considered after that.
				frameLayoutTitle.setVisibility(View.GONE);
				
				// After the reset to 0 this counter stays at 0, because the start click stops
				// counting once ratingDialogShown is true. For example, with game_starts at 10,
				// the dialog appears after the eleventh counted start.
				if (sharedPreferences.getInt("gameStarts", 0) > getResources().getInteger(R.integer.game_starts))
				{
					dialogTitleTextButtons = new DialogTitleTextButtons(context, R.style.dialog, 
								  											 4, Menu.this, 
								  											 getResources().getString(R.string.rating_title), 
								  											 getResources().getString(R.string.rating_description), 
								  											 getResources().getString(R.string.rate), 
								  											 getResources().getString(R.string.cancel));
					dialogTitleTextButtons.show();
					
					editor.putBoolean("ratingDialogShown" , true);
					editor.putInt("gameStarts", 0);
					editor.commit();				
				}
				
				if (!getResources().getBoolean(R.bool.is_pro))
				{
					// appStarts was already incremented and committed at the end of onCreate,
					// before this listener can run, so the current start is included. For example,
					// with app_starts at 5, the dialog shows when the count reaches 6, and the
					// count then restarts from 0.
					if (sharedPreferences.getInt("appStarts", 0) > getResources().getInteger(R.integer.app_starts))
					{
						DialogAdvertisement dialogAdvertisement = new DialogAdvertisement(context, R.style.dialog, 
													 									  5, Menu.this);
						dialogAdvertisement.show();				
						
						editor.putInt("appStarts", 0);
						editor.commit();				
					}
				}
			}
		});
		
		// Starts the intro chain; both listeners are attached beforehand, so neither end event is
		// missed.
		imageViewTitle.startAnimation(scaleEnter);
		
		textViewPlayers.setText(String.valueOf(players));
		textViewRounds.setText(String.valueOf(rounds));
		
		// Only the pro maximum greys out the plus button. At the free maximum it keeps its normal
		// look, and further taps still reach the upgrade dialog.
		if(players == getResources().getInteger(R.integer.players_max_pro))
		{
			imageButtonPlayersPlus.setBackgroundResource(R.drawable.button_inactive);
		}
		else if(players == getResources().getInteger(R.integer.players_min))
		{
			imageButtonPlayersMinus.setBackgroundResource(R.drawable.button_inactive);
		}
		
		if(rounds == getResources().getInteger(R.integer.rounds_max_pro))
		{
			imageButtonRoundsPlus.setBackgroundResource(R.drawable.button_inactive);
		}
		else if(rounds == getResources().getInteger(R.integer.rounds_min))
		{
			imageButtonRoundsMinus.setBackgroundResource(R.drawable.button_inactive);
		}
		
		imageButtonPlayersPlus.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// set records whether this tap actually incremented, and the upgrade dialog opens
				// only for a tap that could not. Example: with a free limit of 4 and a count of 3,
				// the tap raises the count to 4 with no dialog, and the next tap leaves it at 4
				// and shows the dialog.
				boolean set = false;
				
				int max;
				if (getResources().getBoolean(R.bool.is_pro))
				{
					max = getResources().getInteger(R.integer.players_max_pro);
				}
				else
				{
					max = getResources().getInteger(R.integer.players_max);
				}
				
				if(players + 1 <= max) 
				{
					players++;
					textViewPlayers.setText(String.valueOf(players));
					set = true;
				}
				
				if(players == getResources().getInteger(R.integer.players_max_pro))
				{
					imageButtonPlayersPlus.setBackgroundResource(R.drawable.button_inactive);
				}
				else if(!getResources().getBoolean(R.bool.is_pro) && players == getResources().getInteger(R.integer.players_max))
				{
					// limit of the free version reached: offer the pro version
					if(!set)
					{
						dialogTitleTextButtons = new DialogTitleTextButtons(context, R.style.dialog, 
								  											 2, Menu.this, 
								  											 getResources().getString(R.string.please_note), 
								  											 getResources().getString(R.string.more_players), 
								  											 getResources().getString(R.string.pro_version), 
								  											 getResources().getString(R.string.cancel));
						dialogTitleTextButtons.show();
					}
				}
				
				// Any count above the minimum restores the normal look of the minus button.
				if(players > getResources().getInteger(R.integer.players_min))
				{
					imageButtonPlayersMinus.setBackgroundResource(R.drawable.button_selector);
				}
				
				// Fades the rounds row back in and re-enables its buttons whenever it was hidden;
				// the semi animations keep their end state because of setFillAfter.
				if(linearLayoutRoundsVisible == false)
				{
					linearLayoutRoundsVisible = true;
					
					linearLayoutRounds.startAnimation(alphaEnterSemi);
					textViewRoundsText.startAnimation(alphaEnterSemi);
					
					imageButtonRoundsPlus.setEnabled(true);
					imageButtonRoundsMinus.setEnabled(true);
				}
			}
		});
		
		imageButtonPlayersMinus.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The bound check keeps players from going below players_min; a tap at the minimum
				// only reapplies the inactive look.
				if(players - 1 >= getResources().getInteger(R.integer.players_min)) 
				{
					players--;
					textViewPlayers.setText(String.valueOf(players));
				}
				
				if(players == getResources().getInteger(R.integer.players_min)) 
				{
					imageButtonPlayersMinus.setBackgroundResource(R.drawable.button_inactive);
					
					// The flag check stops the fade-out from replaying on repeated taps at the
					// minimum.
					if(linearLayoutRoundsVisible == true)
					{
						linearLayoutRoundsVisible = false;
						
						linearLayoutRounds.startAnimation(alphaExitSemi);
						textViewRoundsText.startAnimation(alphaExitSemi);
						
						imageButtonRoundsPlus.setEnabled(false);
						imageButtonRoundsMinus.setEnabled(false);
					}
				}
				
				// Restores the plus look below the pro maximum, which also undoes the grey set
				// while a count sat at that maximum.
				if(players < getResources().getInteger(R.integer.players_max_pro)) 
				{
					imageButtonPlayersPlus.setBackgroundResource(R.drawable.button_selector);
				}
			}
		});
		
		imageButtonRoundsPlus.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same pattern as the players-plus handler, using the rounds limits and dialog
				// request code 1; rounds never change the visibility of any row.
				boolean set = false;
				
				int max;
				if (getResources().getBoolean(R.bool.is_pro))
				{
					max = getResources().getInteger(R.integer.rounds_max_pro);
				}
				else
				{
					max = getResources().getInteger(R.integer.rounds_max);
				}
				
				if(rounds + 1 <= max) 
				{
					rounds++;
					textViewRounds.setText(String.valueOf(rounds));
					set = true;
				}
				
				if(rounds == getResources().getInteger(R.integer.rounds_max_pro))
				{
					imageButtonRoundsPlus.setBackgroundResource(R.drawable.button_inactive);
				}
				else if(!getResources().getBoolean(R.bool.is_pro) && rounds == getResources().getInteger(R.integer.rounds_max))
				{
					// limit of the free version reached: offer the pro version
					if(!set)
					{
						dialogTitleTextButtons = new DialogTitleTextButtons(context, R.style.dialog, 
								  											 1, Menu.this, 
								  											 getResources().getString(R.string.please_note), 
								  											 getResources().getString(R.string.more_rounds), 
								  											 getResources().getString(R.string.pro_version), 
								  											 getResources().getString(R.string.cancel));
						dialogTitleTextButtons.show();
					}
				}
				
				if(rounds > getResources().getInteger(R.integer.rounds_min))
				{
					imageButtonRoundsMinus.setBackgroundResource(R.drawable.button_selector);
				}
			}
		});
		
		imageButtonRoundsMinus.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Clamped at rounds_min the same way players are clamped at players_min.
				if(rounds - 1 >= getResources().getInteger(R.integer.rounds_min)) 
				{
					rounds--;
					textViewRounds.setText(String.valueOf(rounds));
				}
				
				if(rounds == getResources().getInteger(R.integer.rounds_min)) 
				{
					imageButtonRoundsMinus.setBackgroundResource(R.drawable.button_inactive);
				}
				
				if(rounds < getResources().getInteger(R.integer.rounds_max_pro)) 
				{
					imageButtonRoundsPlus.setBackgroundResource(R.drawable.button_selector);
				}
			}
		});
		
		buttonStartGame.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{   
				// Read at click time instead of being cached in onCreate, so a value written to
				// preferences after this screen was created takes effect.
				instructionsSeen = sharedPreferences.getBoolean("instructionsSeen", false);

				if(instructionsSeen == true) 
				{
					// More than one player goes to Game with the round counter, the round limit
					// and the score string; a single player goes to GameSingleplayer, which gets
					// no round limit.
					if(players > 1)
					{
						Intent intent = new Intent(getApplicationContext(), Game.class);
						intent.putExtra("round", 1);
						intent.putExtra("maxRounds", rounds);
						// one zero score per player, separated by ';'
						String score = "0";   						
						// For 3 players the loop runs twice and builds 0;0;0.
						for(int i = 1; i < players; i++) 
						{
							score += ";0";
						}   		
						intent.putExtra("score", score);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(getApplicationContext(), GameSingleplayer.class);
						intent.putExtra("points", 0);
						intent.putExtra("joker", "green;purple;blue");
						intent.putExtra("round", 1);
						startActivity(intent);
					}
				}
				else 
				{
					// Without instructionsSeen, the matching instructions screen opens with
					// startGame set. In the multiplayer case it gets the same round limit and
					// score string that Game would get, but no round extra.
					if (players > 1)
					{
						Intent intent = new Intent(getApplicationContext(), Instructions.class);
						intent.putExtra("startGame", true);
						intent.putExtra("maxRounds", rounds);
						String score = "0";   						
						for(int i = 1; i < players; i++) 
						{
							score += ";0";
						}   		
						intent.putExtra("score", score);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(getApplicationContext(), InstructionsSingleplayer.class);
						intent.putExtra("startGame", true);
						startActivity(intent);
					}
				}
				
				// Saved only here, so counts changed without starting a game are lost when the
				// activity is recreated.
				editor.putInt("players", players);
				editor.putInt("rounds", rounds);
				
				// Counting stops once the rating dialog has been shown, which keeps gameStarts at
				// the 0 written at that point.
				if (!sharedPreferences.getBoolean("ratingDialogShown", false))
				{
					int gameStarts = sharedPreferences.getInt("gameStarts", 0);
					gameStarts++;
					editor.putInt("gameStarts", gameStarts);
				}
				
				// A single commit stores the selection and the counter together.
				editor.commit();
			}
		});
		
		buttonInstructions.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getApplicationContext(), InstructionsSwitch.class);
				startActivity(intent);
			}
		});
		
		imageButtonMore.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// For request code 3, dialogResult treats position 1 as share, position 2 as the
				// link chosen by is_pro, and position 3 as native_link_pro.
				dialogButtons = new DialogButtons(context, R.style.dialog, 3, Menu.this, 
												  getResources().getString(R.string.recommend), 
												  getResources().getString(R.string.rate), 
												  getResources().getString(R.string.pro_version), 
												  getResources().getString(R.string.cancel));
				dialogButtons.show();
			}
		});
		
		imageButtonHighscoreList.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getApplicationContext(), HighscoreListSwitch.class);
				startActivity(intent);
			}
		});
		
		if(!getResources().getBoolean(R.bool.is_pro))
		{
			AdRequest adRequest = new AdRequest();
			
			// In debug builds, ads are requested as test ads for the emulator and for the device
			// given by the test_devices string.
			if (getResources().getBoolean(R.bool.debug))
			{
				adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
				adRequest.addTestDevice(getResources().getString(R.string.test_devices));
			}
			
			adView.loadAd(adRequest);
			// Incremented and committed during onCreate, before the intro animation can end, so
			// the alphaExit listener sees the new count.
			int appStarts = sharedPreferences.getInt("appStarts", 0);
			appStarts++;
			editor.putInt("appStarts", appStarts);
			editor.commit();
			
			// A tap on the ad area opens native_link_pro.
			linearLayoutAdPlaceholder.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));
				}
			});
		}
	}
	
	/**
	 * Binds every view field and loads the four animations; context must already be set.
	 */
	private void findViewsById() 
	{
	    imageViewTitle = (ImageView) findViewById(R.id.imageViewTitle);
	    frameLayoutTitle = (FrameLayout) findViewById(R.id.frameLayoutTitle);
	    adView = (AdView) findViewById(R.id.adView);
	    imageButtonPlayersPlus = (ImageButton) findViewById(R.id.imageButtonPlayersPlus);
	    imageButtonPlayersMinus = (ImageButton) findViewById(R.id.imageButtonPlayersMinus);
	    imageButtonRoundsPlus = (ImageButton) findViewById(R.id.imageButtonRoundsPlus);
	    imageButtonRoundsMinus = (ImageButton) findViewById(R.id.imageButtonRoundsMinus);
	    textViewRounds = (TextView) findViewById(R.id.textViewRounds);
	    textViewPlayers = (TextView) findViewById(R.id.textViewPlayers);
	    buttonStartGame  = (Button) findViewById(R.id.buttonStartGame);
	    imageButtonMore  = (ImageButton) findViewById(R.id.imageButtonMore);
	    buttonInstructions  = (Button) findViewById(R.id.buttonInstructions);
	    imageButtonHighscoreList  = (ImageButton) findViewById(R.id.imageButtonHighscoreList);
	    linearLayoutRounds  = (LinearLayout) findViewById(R.id.linearLayoutRounds);
	    textViewRoundsText = (TextView) findViewById(R.id.textViewRoundsText);
	    linearLayoutAdPlaceholder = (LinearLayout) findViewById(R.id.linearLayoutAdPlaceholder);
	    scaleEnter = AnimationUtils.loadAnimation(context, R.anim.scale_enter);
	    alphaExit = AnimationUtils.loadAnimation(context, R.anim.alpha_exit);
	    alphaEnterSemi = AnimationUtils.loadAnimation(context, R.anim.alpha_enter_semi);
	    // setFillAfter keeps the semi-transparent end state after the fade, so the rounds row
	    // stays dimmed or restored instead of snapping back when the animation ends.
	    alphaEnterSemi.setFillAfter(true);
	    alphaExitSemi = AnimationUtils.loadAnimation(context, R.anim.alpha_exit_semi);
	    alphaExitSemi.setFillAfter(true);
	}
	
	// request codes: 1 more rounds, 2 more players, 3 "more" menu, 4 rating, 5 advertisement
	@Override
	public void dialogResult(final int requestCode, final int position) 
	{
		// Position 1 opens a chooser to send the subject and text strings as plain text, position
		// 2 opens the link that matches the build, and position 3 opens native_link_pro; other
		// positions do nothing.
		if (requestCode == 3) 
		{
			if (position == 1)
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.text));
				startActivity(Intent.createChooser(intent, null));				
			} 
			else if (position == 2) 
			{
						
				if (getResources().getBoolean(R.bool.is_pro))
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro)));
					startActivity(intent);					
				}
				else
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link)));
					startActivity(intent);					
				}
			}
			else if (position == 3) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro)));
				startActivity(intent);
			}
		}
		else if (requestCode == 4) 
		{
			if (position == 1)
			{
				if (getResources().getBoolean(R.bool.is_pro))
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro)));
					startActivity(intent);					
				}
				else
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link)));
					startActivity(intent);					
				}
			} 
		}
		else 
		{
			if (position == 1)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro)));
				startActivity(intent);
			} 
		}
	}
}
