/*
 * Menu with two buttons that open the singleplayer instructions (InstructionsSingleplayer) or the
 * multiplayer instructions (Instructions) for reading only.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class InstructionsSwitch extends Activity {

	private Button buttonSingleplayer,buttonMultiplayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instructions_switch);
		
		findViewsById();
		
		buttonSingleplayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), InstructionsSingleplayer.class);
				// With startGame false the instruction pages end on their last page without
				// launching a game; in Instructions, maxRounds and score are then never read.
				intent.putExtra("startGame", false);
				
				startActivity(intent);
			}
		});
		
		buttonMultiplayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), Instructions.class);
				intent.putExtra("startGame", false);
				
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Looks the buttons up in the layout set by setContentView, so it has to run after that call.
	 */
	private void findViewsById(){
		buttonSingleplayer=(Button)findViewById(R.id.buttonSingleplayer);
		buttonMultiplayer=(Button)findViewById(R.id.buttonMultiplayer);
	}
}
