/*
 * Stand-in for the ad SDK's AdView (an ad service, not rebuilt here): an empty view that layouts
 * inflate. loadAd fetches nothing, so the view takes no room and only the app's own ad placeholder
 * shows.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
