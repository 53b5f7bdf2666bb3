/*
 * Asks for a name in a titled, full-width dialog and keeps it in private shared preferences under
 * highscoreName. The first button takes the typed name, or the stored one when the field is empty.
 * It rejects an empty name or one containing a semicolon by showing a custom toast. On success it
 * saves the name and reports 1. The second button reports 2. Both successful paths dismiss the
 * dialog.
 */
package quanovo.lettermix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import quanovo.lettermix.R;

public class DialogTitleEditTextButtons extends Dialog {
	/**
	 * Starts as the stored name, or empty if none is stored, and becomes the typed text once some
	 * is entered.
	 */
	private String name;
	private Toast toast;
	private TextView textViewToast;
	
	public DialogTitleEditTextButtons(final Context context, int styleId, final int requestCode, final DialogResult dialogResult, String title, String button1Text, String button2Text) {
		super(context, styleId);
		setContentView(R.layout.dialog_title_edit_text_buttons);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// The toast layout is inflated once and reused, so showToast only swaps its text.
		View layout = getLayoutInflater().inflate(R.layout.layout_toast, (ViewGroup) findViewById(R.id.frameLayoutRoot));
		textViewToast = (TextView) layout.findViewById(R.id.textView);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(title);
		final EditText editTextName = (EditText) findViewById(R.id.editTextName);
		final SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefrences", Context.MODE_PRIVATE);
		name = sharedPreferences.getString("highscoreName", "");
		// The hint shows the stored name, so an empty field visibly falls back to it.
		if (name.length() != 0) {
			editTextName.setHint(sharedPreferences.getString("highscoreName", ""));
		}
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setText(button1Text);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editTextName.getText().toString().length() != 0) {
					name = editTextName.getText().toString();
				}
				if (name.length() != 0) {
					if (!name.contains(";")) {
						// Replace \n with spaces
						name = name.replaceAll("\n", " ");
						// Save the name
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("highscoreName", name);
						// commit writes synchronously, so the name is saved before the result is
						// reported.
						editor.commit();
						// Return result
						dialogResult.dialogResult(requestCode, 1);
						dismiss();
					} else {
						showToast(context.getResources().getString(R.string.semicolon_is_not_allowed));
					}
				} else {
					showToast(context.getResources().getString(R.string.name_is_missing));
				}
			}
		});
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setText(button2Text);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogResult.dialogResult(requestCode, 2);
				dismiss();
			}
		});
	}
	
	private void showToast(String text) {
		textViewToast.setText(text);
		toast.show();
	}
}
