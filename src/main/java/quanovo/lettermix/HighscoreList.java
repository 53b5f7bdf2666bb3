/*
 * Builds the highscore table from the "sharedPrefrences" store, which holds "highscoreCount" and
 * entries "highscore0" upward, each a "points;name;timestamp" string. A first pass measures the
 * widest name and formatted date in pixels. A second pass inflates one row per entry and writes
 * those widest strings into each row's spacer views, so the columns line up. Each row's button
 * opens HighscoreDetail with the raw entry string, and a count of zero shows the empty message
 * instead. Builds without the pro flag also load an ad.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.DateFormat;
import java.util.Date;

public class HighscoreList extends Activity{

	private LinearLayout linearLayoutHighscore;
	private ScrollView scrollViewEntries;
	private TextView textViewNoEntries;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Raw entry strings indexed by list position, read by the row buttons' click listeners.
	 */
	private String[] highscores;
	/**
	 * The widest name and date found so far, with their pixel widths, fill every row's spacers.
	 */
	private String longestName = "";
	private String longestDate = "";
	private float longestNameWidth;
	private float longestDateWidth;
	private DateFormat dateFormat;
	private AdView adView;
	private LinearLayout linearLayoutAdPlaceholder;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore_list);
		
		if(getResources().getBoolean(R.bool.is_pro)){
			findViewById(R.id.linearLayoutAdPlaceholder).setVisibility(View.GONE);
		}
		findViewsById();
		layoutInflater = getLayoutInflater();
		
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		context = this;
		SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefrences", MODE_PRIVATE);
		// A missing count reads as 0 and leads to the empty-list view.
		int highscoreCount = sharedPreferences.getInt("highscoreCount", 0);
		
		if(highscoreCount > 0){
			// Measure the widest name and date so that all rows get aligned columns
			TextView textViewSpaceName = (TextView)layoutInflater.inflate(R.layout.linear_layout_rank, null).findViewById(R.id.textViewSpaceName);
			Paint paintName = textViewSpaceName.getPaint();
			TextView textViewSpaceDate = (TextView)layoutInflater.inflate(R.layout.linear_layout_rank, null).findViewById(R.id.textViewSpaceDate);
			Paint paintDate = textViewSpaceDate.getPaint();
			
			// Entry 0 seeds the maximums and the loop continues from index 1, so at least one
			// entry is required here.
			String[] splitString = sharedPreferences.getString("highscore0", "").split(";");
			longestName = splitString[1];
			longestNameWidth = paintName.measureText(splitString[1]);
			longestDate = dateFormat.format(new Date(Long.parseLong(splitString[2])));
			longestDateWidth = paintDate.measureText(longestDate);
				
			for(int i = 1; i < highscoreCount; i++){
				splitString = sharedPreferences.getString("highscore" + i, "").split(";");
				
				// Width is compared in pixels rather than by character count, since proportional
				// fonts make the two differ.
				if(paintName.measureText(splitString[1]) > longestNameWidth){
					longestName = splitString[1];
					longestNameWidth = paintName.measureText(splitString[1]);
				}
				
				String date = dateFormat.format(new Date(Long.parseLong(splitString[2])));
				if(paintDate.measureText(date) > longestDateWidth){
					longestDate = date;
					longestDateWidth = paintDate.measureText(date);
				}
			}
			
			highscores = new String[highscoreCount];
			
			for(int i = 0; i < highscoreCount; i++){
				highscores[i] = sharedPreferences.getString("highscore" + i, "");
				LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.linear_layout_rank, null);
				
				TextView textViewRank = (TextView)linearLayout.findViewById(R.id.textViewRank);
				// Ranks are shown from 1, as "1)".
				textViewRank.setText((i + 1) + ")");
				
				splitString = sharedPreferences.getString("highscore" + i, "").split(";");
				TextView textViewPoints = (TextView)linearLayout.findViewById(R.id.textViewPoints);
				textViewPoints.setText(splitString[0]);
				
				TextView textViewName = (TextView)linearLayout.findViewById(R.id.textViewName);
				textViewName.setText(splitString[1]);
				
				TextView textViewSpaceNameRow = (TextView)linearLayout.findViewById(R.id.textViewSpaceName);
				// Every row gets the same widest text, so each reserves the same column width.
				textViewSpaceNameRow.setText(longestName);
				
				TextView textViewDate = (TextView)linearLayout.findViewById(R.id.textViewDate);
				textViewDate.setText(dateFormat.format(new Date(Long.parseLong(splitString[2]))));
				
				TextView textViewSpaceDateRow = (TextView)linearLayout.findViewById(R.id.textViewSpaceDate);
				textViewSpaceDateRow.setText(longestDate);
				
				// The button id holds the index of its highscore entry
				ImageButton imageButtonNext = (ImageButton)linearLayout.findViewById(R.id.imageButtonNext);
				// For example, the third row's button gets id 2 and opens highscores[2].
				imageButtonNext.setId(i);
				imageButtonNext.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HighscoreDetail.class);
						intent.putExtra("entry", highscores[v.getId()]);
						startActivity(intent);		
					}
				});
				
				linearLayoutHighscore.addView(linearLayout);
			}
		}
		else {
			// With no entries, the scroll view is hidden and the empty message is shown.
			scrollViewEntries.setVisibility(View.GONE);
			textViewNoEntries.setVisibility(View.VISIBLE);
		}
		
		if(!getResources().getBoolean(R.bool.is_pro)){
    		AdRequest adRequest = new AdRequest();
    		
    		if(getResources().getBoolean(R.bool.debug)){
    			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
    			adRequest.addTestDevice(getResources().getString(R.string.test_devices));
   		}
			
			adView.loadAd(adRequest);
			
			// Tapping the ad placeholder opens the pro version link.
			linearLayoutAdPlaceholder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));	
				}
			});
    	}
	}
	
	private void findViewsById(){
		linearLayoutHighscore = (LinearLayout)findViewById(R.id.linearLayoutHighscore);
		scrollViewEntries = (ScrollView)findViewById(R.id.scrollViewEntries);
		textViewNoEntries = (TextView)findViewById(R.id.textViewNoEntries);
		adView = (AdView)findViewById(R.id.adView);
		linearLayoutAdPlaceholder = (LinearLayout)findViewById(R.id.linearLayoutAdPlaceholder);
	}
}
