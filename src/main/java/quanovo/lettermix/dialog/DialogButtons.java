/*
 * Shows a full-width dialog with four buttons. A click on a shown button reports its number, 1 to
 * 4, to the given DialogResult with the caller's request code, then closes the dialog. The third
 * button is hidden when the is_pro resource is true.
 */
package quanovo.lettermix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import quanovo.lettermix.R;

public class DialogButtons extends Dialog {
	public DialogButtons(final Context context, int styleId, final int requestCode, final DialogResult dialogResult, String button1Text, String button2Text, String button3Text, String button4Text) {
		super(context, styleId);
		setContentView(R.layout.dialog_buttons);
		// This must follow setContentView. The window is widened to the screen width, and its
		// height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setText(button1Text);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		Button button3 = (Button) findViewById(R.id.button3);
		// INVISIBLE rather than GONE keeps the button's space in the layout. Because the button
		// then gets no listener, result 3 cannot be reported.
		if (context.getResources().getBoolean(R.bool.is_pro)) {
			button3.setVisibility(View.INVISIBLE);
		} else {
			button3.setText(button3Text);
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogResult.dialogResult(requestCode, 3);
					dismiss();
				}
			});
		}
		Button button4 = (Button) findViewById(R.id.button4);
		button4.setText(button4Text);
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogResult.dialogResult(requestCode, 4);
				dismiss();
			}
		});
	}
}
