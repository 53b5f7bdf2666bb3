/*
 * Draws a TextView's normal content rotated 180 degrees around the view's centre, so the whole
 * text box appears upside down.
 */
package quanovo.lettermix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewUpsideDown extends TextView {

	public TextViewUpsideDown(Context context) {
		super(context);
	}

	public TextViewUpsideDown(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public TextViewUpsideDown(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Saving first lets restore undo the rotation, so later drawing on the shared canvas is
		// not flipped.
		canvas.save();
		
		// Flip the text around its center
		float py = (float)getHeight() / 2;
		float px = (float)getWidth() / 2;
		
		canvas.rotate(180, px, py);
		
		// Redraw text
		super.onDraw(canvas);
		
		// Reset canvas to original state
		canvas.restore();
	}
}
