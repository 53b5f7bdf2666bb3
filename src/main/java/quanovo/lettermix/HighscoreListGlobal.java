/*
 * Shows a global highscore list loaded from a server and marks the rows that match scores saved on
 * this device. onCreate starts LoadHighscoreListTask, which shows a progress dialog, binds the
 * views, gathers the uuids of locally stored highscores, posts a read request and turns the JSON
 * array reply into strings of the form points;name;timestamp;uuid held in highscores. When the
 * task ends it closes the dialog, loads an ad unless the build is pro, and then, by its result
 * code, either builds the rows with createView or shows a message. onDestroy cancels the task and
 * closes the dialog.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import quanovo.lettermix.dialog.DialogProgressBar;
import quanovo.lettermix.manager.InternetManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HighscoreListGlobal extends Activity {
	
	private Context context;
	private LinearLayout linearLayoutHighscore,linearLayoutAdPlaceholder;
	private TextView textViewMessage;
	private ScrollView scrollViewEntries;
	private AdView adView;
	private LayoutInflater layoutInflater;
	/**
	 * Semicolon-joined uuids of the highscores stored in shared preferences, for example "a1;b2;",
	 * or null when no highscore is stored.
	 */
	private String uuids;
	
	/**
	 * Text and pixel width of the widest formatted date, measured with the date spacer's Paint in
	 * createView.
	 */
	private float longestDateWidth;
	private String longestDate="";
	/**
	 * One entry per server row as points;name;timestamp;uuid, in server order; it stays null when
	 * the reply was an empty array, and createView then reports no entries.
	 */
	private String[] highscores;
	
	private LoadHighscoreListTask loadHighscoreListTask;
	private DialogProgressBar dialogProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.highscore_list_global);
		// The ad area stays hidden until onPostExecute shows it for non-pro builds.
		findViewById(R.id.linearLayoutAdPlaceholder).setVisibility(View.GONE);
		
		context=this;
		
		loadHighscoreListTask=new LoadHighscoreListTask();
		loadHighscoreListTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is not loaded for a screen that is gone, and its dialog closes with it.
		loadHighscoreListTask.cancel(true);
		dialogProgressBar.dismiss();
	}

	private void createView(){
		// highscores is only assigned when the reply had at least one row, so reading entry 0
		// below needs no length check.
		if(highscores!=null){
			/* Find longest date */
			LinearLayout linearLayout=(LinearLayout)layoutInflater.inflate(R.layout.linear_layout_rank_global, null);
			// This row is inflated only to get the spacer TextView's Paint, so dates are measured
			// in the font the rows use.
			TextView textView=(TextView)linearLayout.findViewById(R.id.textViewSpaceDate);
			
			Paint paintDate=textView.getPaint();
			
			String[] temp=highscores[0].split(";");
			// Field 2 is the timestamp, read as milliseconds since the epoch and shown in the
			// medium date style.
			String date=dateFormat.format(new Date(Long.parseLong(temp[2])));
			longestDate=date;
			longestDateWidth=paintDate.measureText(date);

			// Keeps the date with the largest measured width; on a tie the earlier entry stays.
			for(int i=1;i<highscores.length;i++){
				temp=highscores[i].split(";");
				date=dateFormat.format(new Date(Long.parseLong(temp[2])));
				if(paintDate.measureText(date)>longestDateWidth){
					longestDate=date;
					longestDateWidth=paintDate.measureText(date);
				}
			}
			
			/* Create view */
			for(int i=0;i<highscores.length;i++){
				linearLayout=(LinearLayout)layoutInflater.inflate(R.layout.linear_layout_rank_global, null);
				
				TextView textViewRank=(TextView)linearLayout.findViewById(R.id.textViewRank);
				// The int sum is done before the string concatenation, so index 0 shows "1)" and
				// not "01)".
				textViewRank.setText(i+1+")");
				
				temp=highscores[i].split(";");
				
				TextView textViewPoints=(TextView)linearLayout.findViewById(R.id.textViewPoints);
				textViewPoints.setText(temp[0]);
				
				TextView textViewName=(TextView)linearLayout.findViewById(R.id.textViewName);
				textViewName.setText(temp[1]);
				
				TextView textViewDate=(TextView)linearLayout.findViewById(R.id.textViewDate);
				textViewDate.setText(dateFormat.format(new Date(Long.parseLong(temp[2]))));
				
				TextView textViewSpaceDate=(TextView)linearLayout.findViewById(R.id.textViewSpaceDate);
				// Every row's spacer gets the same widest date text found above, whatever that
				// row's own date is.
				textViewSpaceDate.setText(longestDate);
				
				linearLayoutHighscore.addView(linearLayout);
				
				/* Add divider */
				if(uuids!=null&&uuids.contains(temp[3])){
					// A divider row follows each entry whose uuid occurs in the joined string of
					// local uuids.
					linearLayout=(LinearLayout)layoutInflater.inflate(R.layout.linear_layout_rank_divider_global, null);
					linearLayoutHighscore.addView(linearLayout);
				}
			}
			
			// The list only becomes visible once all rows are added; with no entries the message
			// view shows instead.
			scrollViewEntries.setVisibility(View.VISIBLE);
		}else{
			textViewMessage.setText(getResources().getString(R.string.no_entries_available));
			textViewMessage.setVisibility(View.VISIBLE);
		}
	}
	
	private void findViewsById(){
		linearLayoutHighscore=(LinearLayout)findViewById(R.id.linearLayoutHighscore);
		scrollViewEntries=(ScrollView)findViewById(R.id.scrollViewEntries);
		textViewMessage=(TextView)findViewById(R.id.textViewMessage);
		adView=(AdView)findViewById(R.id.adView);
		linearLayoutAdPlaceholder=(LinearLayout)findViewById(R.id.linearLayoutAdPlaceholder);
	}
	
	private class LoadHighscoreListTask extends AsyncTask < Void, Void, Integer > {
		
		@Override
		protected void onPreExecute() {
			// Kept in the outer field so that onPostExecute and onDestroy can close it; the user
			// can't cancel it.
			dialogProgressBar=new DialogProgressBar(context, R.style.dialog);
			dialogProgressBar.setCancelable(false);
			dialogProgressBar.show();
		}
		
		@Override
		protected Integer doInBackground(Void... unused) {
			/* Init View */
			findViewsById();
			layoutInflater =getLayoutInflater();
			
			/* Init format */
			dateFormat=DateFormat.getDateInstance(DateFormat.MEDIUM);
			
			/* Get highscore uuids */
			SharedPreferences sharedPreferences=getSharedPreferences("sharedPrefrences", MODE_PRIVATE);
			
			// Local highscores are stored under highscore0, highscore1 and so on as semicolon
			// strings whose fourth field is the uuid; with a count of 0, uuids stays null.
			int highscoreCount=sharedPreferences.getInt("highscoreCount", 0);
			
			if(highscoreCount>0){
				StringBuilder stringBuilder=new StringBuilder();
				
				for(int i=0;i<highscoreCount;i++){
					String highscore=sharedPreferences.getString("highscore"+i, "");
					String[] temp=highscore.split(";");
					
					stringBuilder.append(temp[3]);
					stringBuilder.append(";");
				}
				
				uuids=stringBuilder.toString();
			}
			
			/* Load highscore list from server */
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			
			// type=read is the only parameter; the reply is expected to be a JSON array of objects
			// with points, name, timestamp and uuid.
			nameValuePairs.add(new BasicNameValuePair("type", "read"));
			String response=InternetManager.getInstance().doPost(getResources().getString(R.string.url_highscore), nameValuePairs);

			/* Create highscore list */
			if(response==null){
				// A null reply becomes code 1, which onPostExecute shows as no internet
				// connection.
				return 1;
			}else{
				Object jsonObject=null;
				
				try{
					// This first parse only checks the type of the top-level value; unparsable
					// text or any value other than an array gives -1.
					jsonObject=new JSONTokener(response).nextValue();
				}catch(JSONException ex){
					ex.printStackTrace();
					return -1;
				}
				
				if(jsonObject instanceof JSONArray){
					try {
						// The reply is parsed again from the start to get the array itself.
						JSONArray jsonArray=(JSONArray)new JSONTokener(response).nextValue();
						
						if(jsonArray.length()>0){
							highscores=new String[jsonArray.length()];
							
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObjectHighscore=jsonArray.getJSONObject(i);
								
								// getInt, getString and getLong throw JSONException for a missing
								// or wrongly typed field, so one bad row makes the whole load
								// return -1.
								String points=jsonObjectHighscore.getInt("points")+"";
								String name=jsonObjectHighscore.getString("name");
								String timestamp=jsonObjectHighscore.getLong("timestamp")+"";
								String uuid=jsonObjectHighscore.getString("uuid");
								
								String result=points+";"+name+";"+timestamp+";"+uuid;
								
								highscores[i]=result;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return -1;
					}
				}else{
					return -1;
				}
			}
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dialogProgressBar.dismiss();
			
			// Pro builds show no ad; debug builds add the emulator and the configured test device
			// to the request.
			if(!getResources().getBoolean(R.bool.is_pro)){
				AdRequest adRequest=new AdRequest();
				
				if(getResources().getBoolean(R.bool.debug)){
					adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
					adRequest.addTestDevice(getResources().getString(R.string.test_devices));
				}
				
				adView.loadAd(adRequest);
				
				// Tapping the ad area opens the pro link through a view intent.
				linearLayoutAdPlaceholder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));	
					}
				});
				
				linearLayoutAdPlaceholder.setVisibility(View.VISIBLE);
			}
			
			// Code 0 builds the list, 1 means the server gave no reply, and any other code (-1
			// here) means the reply could not be read.
			if(result==0){
				createView();
			}else if(result==1){
				textViewMessage.setText(getResources().getString(R.string.no_internet_connection_available)+".");
				textViewMessage.setVisibility(View.VISIBLE);
			}else{
				textViewMessage.setText(getResources().getString(R.string.an_unexpected_error_occurred));
				textViewMessage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Medium-style date format for the default locale; doInBackground sets it before createView
	 * uses it.
	 */
	private DateFormat dateFormat;
}
