/*
 * Dialog that only shows the progress-bar layout in the given style, with no buttons or result
 * callback.
 */
package quanovo.lettermix.dialog;

import android.app.Dialog;
import android.content.Context;

import quanovo.lettermix.R;

public class DialogProgressBar extends Dialog {
	public DialogProgressBar(Context context, int styleId) {
		super(context, styleId);
		setContentView(R.layout.dialog_progress_bar);
	}
}
