/*
 * Shows one highscore entry, passed in as a "points;name;timestamp;uuid" string, and lets the
 * player share a PNG snapshot of the figure layout or upload the score. Sharing runs ShareTask,
 * which grabs the layout's drawing cache on the UI thread, scales and writes the image to external
 * storage in the background, then fires a send intent. Builds without the pro flag allow three
 * shares per calendar day, counted from timestamps kept in the share preferences; past that, a
 * dialog offers the pro version and its answer comes back through dialogResult. Uploading posts
 * the entry through InternetManager and records its uuid so a second upload is refused with a
 * toast. Both tasks share one progress dialog field and report through showToast.
 */
package quanovo.lettermix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import quanovo.lettermix.dialog.DialogProgressBar;
import quanovo.lettermix.dialog.DialogResult;
import quanovo.lettermix.dialog.DialogTitleTextButtons;
import quanovo.lettermix.manager.InternetManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HighscoreDetail extends Activity implements DialogResult{
	/**
	 * Set to this activity after findViewsById and used to build dialogs, the toast and the list
	 * intent.
	 */
	private Context context;
	private FrameLayout frameLayoutFigure;
	private TextView textViewName;
	private TextView textViewDate;
	private TextView textViewPoints;
	private ImageButton imageButtonShare;
	private ImageButton imageButtonUpload;
	private DialogTitleTextButtons dialogTitleTextButtons;
	private DialogProgressBar dialogProgressBar;
	private LinearLayout linearLayoutAdPlaceholder;
	private AdView adView;
	private Executor executor;
	/**
	 * Each key is a share time in milliseconds as text, and its value is the same time as a long.
	 */
	private SharedPreferences sharedPreferencesShare;
	/**
	 * Holds one "uploads" string of uuids, each prefixed by a semicolon.
	 */
	private SharedPreferences sharedPreferencesUpload;
	private SharedPreferences.Editor editorShare;
	private SharedPreferences.Editor editorUpload;
	private Bitmap bitmap;
	private File file;
	private String fileName;
	private ShareTask shareTask;
	private String points;
	private String name;
	private String timestamp;
	private String uuid;
	/**
	 * Read on each upload click and reused by UploadTask when it appends the new uuid, so it must
	 * be loaded before the task starts.
	 */
	private String uploads;
	private DateFormat dateFormat;
	private UploadTask uploadTask;
	private TextView textViewToast;
	private Toast toast;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore_detail);
		
		if(getResources().getBoolean(R.bool.is_pro)){
			findViewById(R.id.linearLayoutAdPlaceholder).setVisibility(View.GONE);
		}
		
		findViewsById();
		context = this;
		
		sharedPreferencesShare = getSharedPreferences("sharedPrefrencesShare", MODE_PRIVATE);
		editorShare = sharedPreferencesShare.edit();
		sharedPreferencesUpload = getSharedPreferences("sharedPrefrencesUpload", MODE_PRIVATE);
		editorUpload = sharedPreferencesUpload.edit();
		
		View view = getLayoutInflater().inflate(R.layout.layout_toast, (ViewGroup)findViewById(R.id.frameLayoutRoot));
		textViewToast = (TextView)view.findViewById(R.id.textView);
		// One toast with a custom view is reused, and showToast only swaps its text.
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
     
		// The executor is set only where executeOnExecutor exists; older versions call execute()
		// instead, so a null executor is never passed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			executor = AsyncTask.THREAD_POOL_EXECUTOR;
		}
		
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        
        // Entry format: points;name;timestamp;uuid
        String[] fields = getIntent().getExtras().getString("entry").split(";");
        // The extra must split into at least four fields, and the timestamp must parse as a long
        // in milliseconds.
        points = fields[0];
        name = fields[1];
        timestamp = fields[2];
        uuid = fields[3];
        textViewName.setText(name);
        textViewDate.setText(dateFormat.format(new Date(Long.parseLong(timestamp))));
		textViewPoints.setText(String.format(getResources().getString(R.string.x_points), points));
        // Prefix for shared image names, for example app name "My Game" and 120 points give
        // "my_game_120_"; ShareTask adds a random suffix.
        fileName = getResources().getString(R.string.app_name).toLowerCase().replaceAll(" ", "_") + "_" + fields[0] + "_";
        
        imageButtonShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pro builds skip the daily share limit.
				if(getResources().getBoolean(R.bool.is_pro)){
					shareTask = new ShareTask();
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
						shareTask.execute();
					}
					else {
						shareTask.executeOnExecutor(executor);
					}
				}
				else if(shareLimitReached()){
					// Request code 1 is the one dialogResult acts on.
					dialogTitleTextButtons = new DialogTitleTextButtons(context, R.style.dialog, 1, HighscoreDetail.this, getResources().getString(R.string.please_note), getResources().getString(R.string.share_limit), getResources().getString(R.string.pro_version), getResources().getString(R.string.cancel));
					dialogTitleTextButtons.show();
				}
				else {
					shareTask = new ShareTask();
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
						shareTask.execute();
					}
					else {
						shareTask.executeOnExecutor(executor);
					}
				}
			}
		});
        
        imageButtonUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploads = sharedPreferencesUpload.getString("uploads", "");
				// A substring test on the joined uuid string.
				if(uploads.contains(uuid)){
					showToast(getResources().getString(R.string.already_uploaded));
				}
				else{
					uploadTask = new UploadTask();
					uploadTask.execute();
				}
			}
		});
        
        // Ads load only when the pro flag is off; debug builds register test devices first.
        if(!getResources().getBoolean(R.bool.is_pro)){
    		AdRequest adRequest = new AdRequest();
    		
    		if(getResources().getBoolean(R.bool.debug)){
    			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
    			adRequest.addTestDevice(getResources().getString(R.string.test_devices));
   		}
			
			adView.loadAd(adRequest);
			
			linearLayoutAdPlaceholder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));	
				}
			});
    	}
	}

	@Override
	public void dialogResult(final int requestCode, final int position) {
		// Request 1 is the share limit's pro offer: its first button opens the pro version.
		if(requestCode == 1 && position == 1){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.native_link_pro))));
		}
	}
	
	private void findViewsById(){
		textViewName = (TextView)findViewById(R.id.textViewName);
		textViewDate = (TextView)findViewById(R.id.textViewDate);
		textViewPoints = (TextView)findViewById(R.id.textViewPoints);
		imageButtonShare = (ImageButton)findViewById(R.id.imageButtonShare);
		frameLayoutFigure = (FrameLayout)findViewById(R.id.frameLayoutFigure);
		adView = (AdView)findViewById(R.id.adView);
		imageButtonUpload = (ImageButton)findViewById(R.id.imageButtonUpload);
		linearLayoutAdPlaceholder = (LinearLayout)findViewById(R.id.linearLayoutAdPlaceholder);
	}
	
	/**
	 * Returns 0 when the image was written, and -1 when external storage is not mounted or writing
	 * fails.
	 */
	private class ShareTask extends AsyncTask<Void, Void, Integer>{

		@Override
		protected void onPreExecute() {
			dialogProgressBar = new DialogProgressBar(context, R.style.dialog);
			dialogProgressBar.setCancelable(false);
			dialogProgressBar.show();
			
			// The cache is built on the UI thread before the background step, and turned off again
			// in onPostExecute.
			frameLayoutFigure.setDrawingCacheEnabled(true);
	    	bitmap = frameLayoutFigure.getDrawingCache();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				return -1;
			}
			
			// The folder is the external storage root plus the cache path resource plus "share".
			File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.path_to_cache) + "share");
			filePath.mkdirs();
			
			File[] files = filePath.listFiles();
			if(files != null){
				// When 10 or more files pile up, all of them are deleted before the new one is
				// written.
				if(files.length >= 10){
					for(int i = 0; i < files.length; i++){
						files[i].delete();
					}
				}
			}
			
			int width = frameLayoutFigure.getWidth();
    		int height = frameLayoutFigure.getHeight();
    		
    		float scale = 1f;
    		
    		// Limit the larger side of the image to 1000 px
    		if(width > 1000 && height > 1000){
				// For example, 1500 by 1200 gives scale 1000/1500, so the image becomes 1000 by
				// 800.
				scale = 1000f / Math.max(width, height);				
			}
			else if(width > 1000){
				// For example, 1200 by 800 gives scale 1000/1200, so the image becomes 1000 by
				// 666.
				scale = 1000f / width;
			}
			else if(height > 1000){
				scale = 1000f / height;
			}
    		
    		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width * scale) , (int)(height * scale),  true);
			
			// The suffix is the first hyphen-separated group of a random UUID, so repeated shares
			// of one score get distinct names.
			file = new File(filePath, fileName + UUID.randomUUID().toString().split("-")[0] + ".png");
			
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			
			long timeInMillis = System.currentTimeMillis();
			// Only successful writes are counted toward the daily limit.
			editorShare.putLong(String.valueOf(timeInMillis), timeInMillis);
			editorShare.commit();
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			frameLayoutFigure.setDrawingCacheEnabled(false);
			dialogProgressBar.dismiss();
			
			if(result == 0){
				Intent i = new Intent(Intent.ACTION_SEND);
			    i.setType("image/png");
			    // The shared image is referenced by a file URI to the PNG just written.
			    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject_highscore));
			    i.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.text_highscore), points));
				startActivity(i);
			}
			else {
				showToast(getResources().getString(R.string.no_memory_access));
			}
		}
	}
	
	/**
	 * Counts stored share times that fall on today and commits a removal for every older one.
	 * Three or more shares today reach the limit, so a fourth share is blocked until the next day.
	 */
	private boolean shareLimitReached(){
		Map<String, ?> keys = sharedPreferencesShare.getAll();
		int shareCount = 0;

		for(Map.Entry<String, ?> entry : keys.entrySet()){
			if(isToday((Long)entry.getValue())){
				shareCount += 1;
			}
			else {
				editorShare.remove(entry.getKey());
				editorShare.commit();
			}
		}
		
		return shareCount >= 3;
	}
	
	/**
	 * Compares era, year and day of year in the default calendar and time zone, so a share at
	 * 23:59 and one at 00:01 count on different days.
	 */
	private boolean isToday(long value){
		Calendar today = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(value);
		
		return today.get(Calendar.ERA) == calendar.get(Calendar.ERA) && today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Returns 0 when the server answers "success" (any case), 1 when no response came back, and -1
	 * for any other reply.
	 */
	private class UploadTask extends AsyncTask<Void, Void, Integer>{
		
		@Override
		protected void onPreExecute() {
			dialogProgressBar = new DialogProgressBar(context, R.style.dialog);
			dialogProgressBar.setCancelable(false);
			dialogProgressBar.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	        nameValuePairList.add(new BasicNameValuePair("type", "write"));
	        nameValuePairList.add(new BasicNameValuePair("points", points));
	        nameValuePairList.add(new BasicNameValuePair("name", name));
	        nameValuePairList.add(new BasicNameValuePair("timestamp", timestamp));
	        nameValuePairList.add(new BasicNameValuePair("uuid", uuid));

			String response = InternetManager.getInstance().doPost(getResources().getString(R.string.url_highscore), nameValuePairList);
			
			// A null response is reported to the player as a missing internet connection.
			if(response == null){
				return 1;
			}
			else if(response.compareToIgnoreCase("success") == 0){
				// Appends ";uuid" to the string read at click time, so the first upload stores ";"
				// followed by the uuid.
				editorUpload.putString("uploads", uploads + ";" + uuid);
				editorUpload.commit();
				return 0;
			}
			else {
				return -1;				
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismissed before any toast, whatever the result.
			dialogProgressBar.dismiss();
			
			if(result == 0){
				showToast(getResources().getString(R.string.score_uploaded));
			}
			else if(result == 1){
				showToast(getResources().getString(R.string.no_internet_connection_available));
			}
			else {
				showToast(getResources().getString(R.string.error_occurred));
			}
		}
	}
	
	private void showToast(String string){
		textViewToast.setText(string);
		toast.show();
	}
}
