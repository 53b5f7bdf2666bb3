/*
 * Shows a full-width dialog with a title, a message and two buttons. The first button reports 1
 * and the second reports 2 to the given DialogResult with the caller's request code, and either
 * click then dismisses the dialog.
 */
package quanovo.lettermix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import quanovo.lettermix.R;

public class DialogTitleTextButtons extends Dialog {
	public DialogTitleTextButtons(Context context, int styleId, final int requestCode, final DialogResult dialogResult, String title, String text, String button1Text, String button2Text) {
		super(context, styleId);
		setContentView(R.layout.dialog_title_text_buttons);
		// This is called after setContentView so that the layout exists. The width fills the
		// screen and the height wraps the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(title);
		TextView textViewText = (TextView) findViewById(R.id.textViewText);
		textViewText.setText(text);
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setText(button1Text);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is sent before dismiss, so the callback runs while the dialog is
				// still showing.
				dialogResult.dialogResult(requestCode, 1);
				dismiss();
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
}
