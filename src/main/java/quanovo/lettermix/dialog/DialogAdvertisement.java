package quanovo.lettermix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import quanovo.lettermix.R;

/**
 * Offers the pro version; its layout holds the title, text and button texts. A click passes 1 (pro
 * version) or 2 (cancel) and requestCode to dialogResult, then dismisses.
 */
public class DialogAdvertisement extends Dialog {
	public DialogAdvertisement(Context context, int styleId, final int requestCode, final DialogResult dialogResult) {
		super(context, styleId);
		setContentView(R.layout.dialog_advertisement);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogResult.dialogResult(requestCode, 1);
				dismiss();
			}
		});
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogResult.dialogResult(requestCode, 2);
				dismiss();
			}
		});
	}
}
