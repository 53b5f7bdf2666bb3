/*
 * Pages through five singleplayer instruction screens, each pairing a description string with a
 * screenshot. The next and back buttons move position between 0 and positionMax and change their
 * backgrounds at the ends. Opening the screen records instructionsSeen under the same key that the
 * multiplayer instructions write. When started with startGame true, a next click on the last page
 * launches GameSingleplayer with fixed starting values and closes this screen; otherwise the last
 * page is the end.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class InstructionsSingleplayer extends Activity {
	
	/**
	 * Index of the page shown, from 0 to positionMax; both maps hold keys 0 to 4 to match.
	 */
	private int position=0;
	private int positionMax=4;
	private boolean startGame;
	
	private ImageButton imageButtonNext,imageButtonBack;
	private TextView textViewDescription;
	private ImageView imageViewScreenshot;
	private HashMap<Integer, Integer> hashMapDescriptions;
	private HashMap<Integer, Integer> hashMapScreenshots;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instructions_singleplayer);
		
		// The launching intent must carry extras, because getExtras is used without a check; a
		// missing startGame reads as false.
		startGame=getIntent().getExtras().getBoolean("startGame");
		
		sharedPreferences=getSharedPreferences("sharedPrefrences", MODE_PRIVATE);
		editor=sharedPreferences.edit();
		// Written on every opening, so the flag records that some instructions were shown at least
		// once.
		editor.putBoolean("instructionsSeen", true);
		editor.commit();
		
		findViewsById();
		
		/* Description */
		hashMapDescriptions=new HashMap<Integer, Integer>();
		hashMapDescriptions.put(0, R.string.instructions_singleplayer_00);
		hashMapDescriptions.put(1, R.string.instructions_singleplayer_01);
		hashMapDescriptions.put(2, R.string.instructions_singleplayer_02);
		hashMapDescriptions.put(3, R.string.instructions_singleplayer_03);
		hashMapDescriptions.put(4, R.string.instructions_singleplayer_04);
		
		/* Screenshots */
		hashMapScreenshots=new HashMap<Integer, Integer>();
		hashMapScreenshots.put(0, R.drawable.instructions_singleplayer1);
		hashMapScreenshots.put(1, R.drawable.instructions_singleplayer2);
		hashMapScreenshots.put(2, R.drawable.instructions_singleplayer3);
		hashMapScreenshots.put(3, R.drawable.instructions_singleplayer4);
		hashMapScreenshots.put(4, R.drawable.instructions_singleplayer5);
		
		/* Listener */
		imageButtonNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moving from page 3 to page 4 greys the next button only when no game follows;
				// with startGame it stays active, because the next click starts the game.
				if(position+1<=positionMax){
					
					position++;
					
					textViewDescription.setText(hashMapDescriptions.get(position));
					
					imageViewScreenshot.setImageResource(hashMapScreenshots.get(position));
					
					if(position==positionMax){
						if(!startGame)
							imageButtonNext.setBackgroundResource(R.drawable.button_inactive);
					}else if(position==1){
						// Leaving page 0 restores the back button's normal background.
						imageButtonBack.setBackgroundResource(R.drawable.button_selector);
					}
				}else{
					/* Start game */
					if(startGame){
						// A new singleplayer game starts at round 1 with 0 points and the joker
						// string green;purple;blue.
						Intent intent=new Intent(getApplicationContext(), GameSingleplayer.class);
						intent.putExtra("points", 0);
						intent.putExtra("joker", "green;purple;blue");
						intent.putExtra("round", 1);
						
						startActivity(intent);
						
						// finish removes the instructions from the back stack, so going back from
						// the game does not return here.
						finish();
					}
				}
			}
		});
		
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position-1>=0){
					position--;
					
					textViewDescription.setText(hashMapDescriptions.get(position));
					
					imageViewScreenshot.setImageResource(hashMapScreenshots.get(position));
					
					if(position==0){
						// Reaching page 0 greys back; stepping from page 4 to page 3 restores
						// next, which only changes anything where it was greyed.
						imageButtonBack.setBackgroundResource(R.drawable.button_inactive);
					}else if(position==positionMax-1){
						imageButtonNext.setBackgroundResource(R.drawable.button_selector);
					}
				}
			}
		});
	}
	
	private void findViewsById(){
		imageButtonNext=(ImageButton)findViewById(R.id.imageButtonNext);
		imageButtonBack=(ImageButton)findViewById(R.id.imageButtonBack);
		textViewDescription=(TextView)findViewById(R.id.textViewDescription);
		imageViewScreenshot=(ImageView)findViewById(R.id.imageViewScreenshot);
	}
}
