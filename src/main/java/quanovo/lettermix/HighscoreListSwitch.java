/*
 * Menu screen with two buttons: one opens the local list in HighscoreList, the other the server
 * list in HighscoreListGlobal, each as a new activity on top of this one.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HighscoreListSwitch extends Activity {

	private Button buttonLocal,buttonGlobal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.highscore_list_switch);
		
		findViewsById();
		
		buttonLocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HighscoreList.class));
			}
		});
		
		buttonGlobal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HighscoreListGlobal.class));
			}
		});
	}
	
	/**
	 * Looks the buttons up in the layout set by setContentView, so it has to run after that call.
	 */
	private void findViewsById(){
		buttonLocal=(Button)findViewById(R.id.buttonLocal);
		buttonGlobal=(Button)findViewById(R.id.buttonGlobal);
	}
}
